/*
 * Maps each of 454 drawable names to a fixed int identifier, declared as public static final int
 * fields in ascending name order, with values rising in step from 2130837504 to 2130837958. The
 * class has no behaviour, no mutable state and no required call order; code can only read the
 * constants. Each initializer is a compile-time constant, so Java copies the value into every
 * class that references it. A changed value therefore reaches only those callers that are
 * recompiled, and the constants can serve as case labels in a switch statement.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Final with no instance fields or methods, so every use goes through the static constants. No two
 * constants share a value, so an identifier found at run time can be mapped back to exactly one
 * name here.
 */
public final class DrawableResources {
    /**
     * The seven amp constants take consecutive values 2130837504 through 2130837510, so for n from
     * 1 to 7 the nth one equals amp1 + (n - 1). For example, amp4 is 2130837504 + 3 = 2130837507.
     * An offset of 7 or more from amp1 lands on unrelated names, starting with app_icon at
     * 2130837511.
     */
    public static final int amp1 = 2130837504;
    public static final int amp2 = 2130837505;
    public static final int amp3 = 2130837506;
    public static final int amp4 = 2130837507;
    public static final int amp5 = 2130837508;
    public static final int amp6 = 2130837509;
    public static final int amp7 = 2130837510;
    /**
     * From amp1 down to hyaline the values rise by exactly one per declaration, so in this stretch
     * a constant's value minus 2130837504 equals its zero-based position in the list. For example,
     * app_icon sits at position 7 and holds 2130837511.
     */
    public static final int app_icon = 2130837511;
    public static final int app_icon_parent = 2130837512;
    public static final int app_icon_parent_large = 2130837513;
    public static final int app_icon_teacher = 2130837514;
    public static final int app_icon_teacher_large = 2130837515;
    /**
     * The six app_panel constants run from 2130837516 to 2130837521 in alphabetical order: camera,
     * comment, homework, pic, score, sms. A table indexed by offset from app_panel_camera_icon
     * depends on both that order and these values staying as declared.
     */
    public static final int app_panel_camera_icon = 2130837516;
    public static final int app_panel_comment_icon = 2130837517;
    public static final int app_panel_homework_icon = 2130837518;
    public static final int app_panel_pic_icon = 2130837519;
    public static final int app_panel_score_icon = 2130837520;
    public static final int app_panel_sms_icon = 2130837521;
    public static final int audio_delete_normal = 2130837522;
    public static final int audio_delete_press = 2130837523;
    /**
     * avatar_default and its three size variants occupy 2130837524 to 2130837527, and the two
     * avatar_mask constants follow at 2130837528 and 2130837529. A range test meant to accept only
     * the avatar_default variants must therefore stop at 2130837527.
     */
    public static final int avatar_default = 2130837524;
    public static final int avatar_default_big = 2130837525;
    public static final int avatar_default_mid = 2130837526;
    public static final int avatar_default_small = 2130837527;
    public static final int avatar_mask_big = 2130837528;
    public static final int avatar_mask_mid = 2130837529;
    public static final int bottom_shadow_bg = 2130837530;
    public static final int btn_alias_edit_normal = 2130837531;
    public static final int btn_alias_edit_pressed = 2130837532;
    public static final int btn_alias_edit_selector = 2130837533;
    public static final int btn_check_off = 2130837534;
    public static final int btn_check_on = 2130837535;
    public static final int btn_close_ad_normal = 2130837536;
    public static final int btn_close_ad_pressed = 2130837537;
    public static final int btn_close_advertisement = 2130837538;
    /**
     * A name ending in a digit sorts directly after its stem, so btn_msg_send_blue_normal1 is
     * 2130837540, one above btn_msg_send_blue_normal. The pressed pair follows the same pattern at
     * 2130837541 and 2130837542.
     */
    public static final int btn_msg_send_blue_normal = 2130837539;
    public static final int btn_msg_send_blue_normal1 = 2130837540;
    public static final int btn_msg_send_blue_pressed = 2130837541;
    public static final int btn_msg_send_blue_pressed1 = 2130837542;
    public static final int btn_msg_send_normal = 2130837543;
    public static final int btn_msg_send_pressed = 2130837544;
    public static final int btn_select_group_bg = 2130837545;
    public static final int btn_send_v2 = 2130837546;
    public static final int btn_standart_blue_disabled = 2130837547;
    public static final int btn_standart_blue_normal = 2130837548;
    public static final int btn_standart_blue_pressed = 2130837549;
    /**
     * The btn_style_alert_dialog constants form a block of seven consecutive values, 2130837550 to
     * 2130837556. The block has _normal and _pressed forms for button but only a _normal form for
     * cancel, so the two groups cannot be paired by offset.
     */
    public static final int btn_style_alert_dialog_background = 2130837550;
    public static final int btn_style_alert_dialog_button = 2130837551;
    public static final int btn_style_alert_dialog_button_normal = 2130837552;
    public static final int btn_style_alert_dialog_button_pressed = 2130837553;
    public static final int btn_style_alert_dialog_cancel = 2130837554;
    public static final int btn_style_alert_dialog_cancel_normal = 2130837555;
    public static final int btn_style_green = 2130837556;
    public static final int btn_style_one_focused = 2130837557;
    public static final int btn_style_one_normal = 2130837558;
    public static final int btn_style_one_pressed = 2130837559;
    public static final int btn_style_two_focused = 2130837560;
    public static final int btn_style_two_normal = 2130837561;
    public static final int btn_style_two_pressed = 2130837562;
    public static final int btn_style_white = 2130837563;
    public static final int btn_text_color_selector = 2130837564;
    /**
     * button_selector and button_syte come after every btn_ constant because u sorts after t. That
     * gives them 2130837565 and 2130837566 rather than places inside the btn_ block.
     */
    public static final int button_selector = 2130837565;
    public static final int button_syte = 2130837566;
    public static final int certification = 2130837567;
    public static final int chatting_setmode_keyboard_btn_normal = 2130837568;
    public static final int chatting_setmode_keyboard_btn_pressed = 2130837569;
    public static final int chatting_setmode_voice_btn_normal = 2130837570;
    public static final int chatting_setmode_voice_btn_pressed = 2130837571;
    public static final int check_btn_expand_hidden = 2130837572;
    public static final int check_btn_expand_show = 2130837573;
    public static final int check_btn_hidden = 2130837574;
    public static final int check_btn_show = 2130837575;
    public static final int check_off = 2130837576;
    public static final int check_on = 2130837577;
    /**
     * checkbox follows check_on because the underscore character sorts before every lowercase
     * letter. The same rule puts all the check_ names ahead of checkbox (2130837578) and
     * checkbox_list (2130837579).
     */
    public static final int checkbox = 2130837578;
    public static final int checkbox_list = 2130837579;
    public static final int checkbox_open_close_contact = 2130837580;
    public static final int checkbox_open_close_control = 2130837581;
    public static final int circle = 2130837582;
    public static final int class_forum_bg = 2130837583;
    public static final int class_forum_icon = 2130837584;
    public static final int comment_list_bg = 2130837585;
    public static final int comment_list_item_author_selector = 2130837586;
    public static final int confirm_dialog_bg = 2130837587;
    public static final int contact_detail_to_add_contact = 2130837588;
    public static final int contact_detail_to_call = 2130837589;
    public static final int contact_detail_to_msg = 2130837590;
    public static final int contact_detail_to_page = 2130837591;
    public static final int contact_select_group = 2130837592;
    public static final int contact_select_person = 2130837593;
    public static final int contact_title_bg = 2130837594;
    public static final int custom_group_enfold = 2130837595;
    public static final int dailog = 2130837596;
    public static final int dailog_me = 2130837597;
    /**
     * The default_btn family spans fifteen consecutive values, 2130837598 to 2130837612. It holds
     * both _nor and _normal spellings and both _press and _pressed spellings as separate
     * constants, each with its own value, so names that look alike are not interchangeable.
     */
    public static final int default_btn = 2130837598;
    public static final int default_btn_blue = 2130837599;
    public static final int default_btn_blue_normal = 2130837600;
    public static final int default_btn_blue_pressed = 2130837601;
    public static final int default_btn_blue_standard = 2130837602;
    public static final int default_btn_nor = 2130837603;
    public static final int default_btn_normal = 2130837604;
    public static final int default_btn_press = 2130837605;
    public static final int default_btn_pressed = 2130837606;
    public static final int default_btn_red = 2130837607;
    public static final int default_btn_red_normal = 2130837608;
    public static final int default_btn_red_press = 2130837609;
    public static final int default_btn_small = 2130837610;
    public static final int default_btn_small_normal = 2130837611;
    public static final int default_btn_small_press = 2130837612;
    public static final int default_edit = 2130837613;
    public static final int default_edit_focused = 2130837614;
    public static final int default_edit_normal = 2130837615;
    public static final int down_arrow_icon = 2130837616;
    public static final int drawable_arrow = 2130837617;
    public static final int error_icon = 2130837618;
    public static final int female = 2130837619;
    public static final int find = 2130837620;
    /**
     * The forum_ constants run from 2130837621 to 2130837639 as one block. Triples such as
     * forum_comment_btn, forum_comment_btn_normal and forum_comment_btn_pressed sit at consecutive
     * values with the bare name first.
     */
    public static final int forum_coment_list_bg = 2130837621;
    public static final int forum_comment_btn = 2130837622;
    public static final int forum_comment_btn_normal = 2130837623;
    public static final int forum_comment_btn_pressed = 2130837624;
    public static final int forum_comment_head_divider = 2130837625;
    public static final int forum_comment_ico = 2130837626;
    public static final int forum_content_enfold = 2130837627;
    public static final int forum_content_expand = 2130837628;
    public static final int forum_del_topic_btn = 2130837629;
    public static final int forum_del_topic_btn_normal = 2130837630;
    public static final int forum_del_topic_btn_pressed = 2130837631;
    public static final int forum_footer_bg_white = 2130837632;
    public static final int forum_homepage_avatar_bg = 2130837633;
    public static final int forum_homepage_default_bg = 2130837634;
    public static final int forum_notice_topic = 2130837635;
    public static final int forum_post_photo_btn_normal = 2130837636;
    public static final int forum_post_photo_btn_pressed = 2130837637;
    public static final int forum_right_content_bg = 2130837638;
    public static final int forum_topic_list_item_bg = 2130837639;
    public static final int gridview_selector = 2130837640;
    /**
     * group_avatar_defaul_small (2130837641) precedes group_avatar_default_mid (2130837642)
     * because the underscore after defaul sorts before t.
     */
    public static final int group_avatar_defaul_small = 2130837641;
    public static final int group_avatar_default_mid = 2130837642;
    public static final int group_indicator = 2130837643;
    public static final int group_title_bg = 2130837644;
    /**
     * The groupinfo_ constants follow every group_ name, since i sorts after the underscore. They
     * cover 2130837645 to 2130837653, with the add and del triples each laid out as bare name,
     * then _normal, then _pressed.
     */
    public static final int groupinfo_add_btn = 2130837645;
    public static final int groupinfo_add_btn_normal = 2130837646;
    public static final int groupinfo_add_btn_pressed = 2130837647;
    public static final int groupinfo_del_btn = 2130837648;
    public static final int groupinfo_del_btn_normal = 2130837649;
    public static final int groupinfo_del_btn_pressed = 2130837650;
    public static final int groupinfo_delete_btn = 2130837651;
    public static final int groupinfo_minus_btn_normal = 2130837652;
    public static final int groupinfo_minus_btn_pressed = 2130837653;
    /**
     * hyaline, at 2130837654, is the last constant before a skip in the values. No field holds
     * 2130837655, and ic_preference_first_normal below takes 2130837656. Subtracting 2130837504
     * gives a constant's list position only up to this line; after it, the value is the zero-based
     * position plus 2130837505. For example, wheel_val at position 453 holds 2130837958.
     */
    public static final int hyaline = 2130837654;
    /**
     * The ten ic_preference constants occupy 2130837656 to 2130837665 in normal and pressed pairs.
     * Each pressed value is its normal value plus one; for example, ic_preference_single_normal is
     * 2130837664 and its pressed form is 2130837665.
     */
    public static final int ic_preference_first_normal = 2130837656;
    public static final int ic_preference_first_pressed = 2130837657;
    public static final int ic_preference_last_normal = 2130837658;
    public static final int ic_preference_last_pressed = 2130837659;
    public static final int ic_preference_normal = 2130837660;
    public static final int ic_preference_pressed = 2130837661;
    public static final int ic_preference_single2_normal = 2130837662;
    public static final int ic_preference_single2_pressed = 2130837663;
    public static final int ic_preference_single_normal = 2130837664;
    public static final int ic_preference_single_pressed = 2130837665;
    public static final int icon_class = 2130837666;
    public static final int icon_flower = 2130837667;
    public static final int icon_unread = 2130837668;
    public static final int icon_unread_new = 2130837669;
    public static final int image_default = 2130837670;
    public static final int image_default_2x = 2130837671;
    /**
     * The is_item constants cover 2130837672 to 2130837680, and the four is_preference constants
     * follow at 2130837681 to 2130837684. is_item_pressed_bg sits between is_item_pressed and
     * is_item_single_normal, which breaks the normal and pressed pairing by one.
     */
    public static final int is_item_first_normal = 2130837672;
    public static final int is_item_first_pressed = 2130837673;
    public static final int is_item_last_normal = 2130837674;
    public static final int is_item_last_pressed = 2130837675;
    public static final int is_item_normal = 2130837676;
    public static final int is_item_pressed = 2130837677;
    public static final int is_item_pressed_bg = 2130837678;
    public static final int is_item_single_normal = 2130837679;
    public static final int is_item_single_pressed = 2130837680;
    public static final int is_preference_first_item = 2130837681;
    public static final int is_preference_item = 2130837682;
    public static final int is_preference_last_item = 2130837683;
    public static final int is_preference_single_item = 2130837684;
    /**
     * The list_ constants run from 2130837685 to 2130837692, and listview_selector follows at
     * 2130837693 because the letter v sorts after the underscore.
     */
    public static final int list_checked = 2130837685;
    public static final int list_close_arrow = 2130837686;
    public static final int list_del = 2130837687;
    public static final int list_disabled = 2130837688;
    public static final int list_divider_line = 2130837689;
    public static final int list_divider_line2 = 2130837690;
    public static final int list_open_arrow = 2130837691;
    public static final int list_unchecked = 2130837692;
    public static final int listview_selector = 2130837693;
    public static final int login_header = 2130837694;
    public static final int login_header_right = 2130837695;
    public static final int male = 2130837696;
    /**
     * message_in_normal, message_in_pressed, message_out_normal and message_out_pressed are four
     * consecutive values, 2130837697 to 2130837700, ordered by direction first and state second.
     */
    public static final int message_in_normal = 2130837697;
    public static final int message_in_pressed = 2130837698;
    public static final int message_out_normal = 2130837699;
    public static final int message_out_pressed = 2130837700;
    public static final int mmfooter_bg_white = 2130837701;
    public static final int more_right_icon = 2130837702;
    public static final int msg_audio_btn_normal = 2130837703;
    public static final int msg_audio_btn_press = 2130837704;
    public static final int msg_audio_del_btn = 2130837705;
    public static final int msg_audio_icon = 2130837706;
    /**
     * msg_audio_play_frame1 to frame3 are 2130837707 to 2130837709, and the _me_ set continues at
     * 2130837710 to 2130837712. Frame k of either set equals that set's frame1 value plus k - 1;
     * for example, msg_audio_play_me_frame3 is 2130837710 + 2 = 2130837712.
     */
    public static final int msg_audio_play_frame1 = 2130837707;
    public static final int msg_audio_play_frame2 = 2130837708;
    public static final int msg_audio_play_frame3 = 2130837709;
    public static final int msg_audio_play_me_frame1 = 2130837710;
    public static final int msg_audio_play_me_frame2 = 2130837711;
    public static final int msg_audio_play_me_frame3 = 2130837712;
    public static final int msg_control_divider_line = 2130837713;
    public static final int msg_dailog_me_normal = 2130837714;
    public static final int msg_dailog_me_press = 2130837715;
    public static final int msg_dailog_normal = 2130837716;
    public static final int msg_dailog_press = 2130837717;
    public static final int msg_flower_btn = 2130837718;
    public static final int msg_flower_btn_normal = 2130837719;
    public static final int msg_flower_btn_press = 2130837720;
    public static final int msg_icon_flower = 2130837721;
    public static final int msg_in_bg_selector = 2130837722;
    public static final int msg_other_btn_normal = 2130837723;
    public static final int msg_other_btn_press = 2130837724;
    public static final int msg_out_bg_selector = 2130837725;
    public static final int msg_pic_btn_normal = 2130837726;
    public static final int msg_pic_btn_press = 2130837727;
    public static final int msg_quick_reply_btn = 2130837728;
    public static final int msg_quick_reply_btn_pressed = 2130837729;
    public static final int msg_send_action = 2130837730;
    public static final int msg_send_audio = 2130837731;
    public static final int msg_send_audio_recording = 2130837732;
    /**
     * The six msg_send_cancel constants span 2130837733 to 2130837738. The _large suffix lands at
     * different points, as in msg_send_cancel_large_btn versus msg_send_cancel_normal_large, so a
     * large variant cannot be reached by a fixed offset from its base.
     */
    public static final int msg_send_cancel_btn = 2130837733;
    public static final int msg_send_cancel_large_btn = 2130837734;
    public static final int msg_send_cancel_normal = 2130837735;
    public static final int msg_send_cancel_normal_large = 2130837736;
    public static final int msg_send_cancel_press = 2130837737;
    public static final int msg_send_cancel_press_large = 2130837738;
    public static final int msg_send_confirm_btn = 2130837739;
    public static final int msg_send_confirm_normal = 2130837740;
    public static final int msg_send_confirm_press = 2130837741;
    public static final int msg_send_fail = 2130837742;
    public static final int msg_send_other = 2130837743;
    public static final int msg_send_panel_bg = 2130837744;
    public static final int msg_send_pic = 2130837745;
    public static final int msg_send_record_audio = 2130837746;
    public static final int msg_send_record_audio_v2 = 2130837747;
    public static final int msg_send_success = 2130837748;
    public static final int msg_send_switch_audio = 2130837749;
    public static final int msg_send_switch_text = 2130837750;
    public static final int msg_send_text = 2130837751;
    public static final int msg_state_sending = 2130837752;
    /**
     * The msg_tabbaar constants, 2130837753 to 2130837760, form a separate set from the msg_tabbar
     * constants that follow at 2130837761 to 2130837765. The doubled a puts this set first in name
     * order, and the two sets share no values.
     */
    public static final int msg_tabbaar_audio_normal = 2130837753;
    public static final int msg_tabbaar_audio_press = 2130837754;
    public static final int msg_tabbaar_img_normal = 2130837755;
    public static final int msg_tabbaar_img_press = 2130837756;
    public static final int msg_tabbaar_other_normal = 2130837757;
    public static final int msg_tabbaar_other_press = 2130837758;
    public static final int msg_tabbaar_text_normal = 2130837759;
    public static final int msg_tabbaar_text_press = 2130837760;
    public static final int msg_tabbar_audio = 2130837761;
    public static final int msg_tabbar_bg = 2130837762;
    public static final int msg_tabbar_other = 2130837763;
    public static final int msg_tabbar_pic = 2130837764;
    public static final int msg_tabbar_text = 2130837765;
    public static final int msg_text_btn_normal = 2130837766;
    public static final int msg_text_btn_press = 2130837767;
    public static final int msg_thumb_break = 2130837768;
    public static final int msg_voice_msg_in_break = 2130837769;
    public static final int msg_voice_msg_out_break = 2130837770;
    public static final int multi_classes_info_icon = 2130837771;
    public static final int new_contact = 2130837772;
    public static final int new_data_toast = 2130837773;
    public static final int notify_icon = 2130837774;
    public static final int page_indicator = 2130837775;
    public static final int page_indicator_focused = 2130837776;
    public static final int page_search_bar_edit_bg = 2130837777;
    /**
     * point_frame0 and point_frame1 are 2130837778 and 2130837779, so point_frame0 + k gives frame
     * k only for k of 0 or 1.
     */
    public static final int point_frame0 = 2130837778;
    public static final int point_frame1 = 2130837779;
    /**
     * The pop_ constants run unbroken from 2130837780 to 2130837795. pop_up_menu_bg comes last
     * because u sorts after m and i.
     */
    public static final int pop_item_batchdel = 2130837780;
    public static final int pop_item_favorite = 2130837781;
    public static final int pop_item_msg = 2130837782;
    public static final int pop_item_speakmode = 2130837783;
    public static final int pop_menu_bg = 2130837784;
    public static final int pop_menu_icon_batchdel = 2130837785;
    public static final int pop_menu_icon_favorite = 2130837786;
    public static final int pop_menu_icon_headsetmode = 2130837787;
    public static final int pop_menu_icon_msg = 2130837788;
    public static final int pop_menu_icon_msg_notification = 2130837789;
    public static final int pop_menu_icon_speakmode = 2130837790;
    public static final int pop_menu_item_normal = 2130837791;
    public static final int pop_menu_item_normal2 = 2130837792;
    public static final int pop_menu_item_press = 2130837793;
    public static final int pop_menu_large_bg = 2130837794;
    public static final int pop_up_menu_bg = 2130837795;
    public static final int post_image_btn = 2130837796;
    public static final int preference_first_item = 2130837797;
    public static final int preference_item = 2130837798;
    public static final int preference_last_item = 2130837799;
    public static final int preference_single_item = 2130837800;
    public static final int preference_single_item_2 = 2130837801;
    public static final int profile_msg = 2130837802;
    public static final int profile_tel = 2130837803;
    public static final int progressbar = 2130837804;
    /**
     * pub_account, pub_account_2x and pub_account_4x hold 2130837805, 2130837806 and 2130837807,
     * one apart in that order.
     */
    public static final int pub_account = 2130837805;
    public static final int pub_account_2x = 2130837806;
    public static final int pub_account_4x = 2130837807;
    public static final int quick_reply_message_btn = 2130837808;
    public static final int rcd_cancel_icon = 2130837809;
    public static final int record_preview_bg = 2130837810;
    /**
     * The thirteen record_preview constants span 2130837810 to 2130837822. The names containing
     * lefe sort before record_preview_left_button because e precedes t, so the left-side constants
     * are not contiguous by spelling alone.
     */
    public static final int record_preview_lefe_btn = 2130837811;
    public static final int record_preview_lefe_btn_press = 2130837812;
    public static final int record_preview_left_button = 2130837813;
    public static final int record_preview_play = 2130837814;
    public static final int record_preview_play_btn = 2130837815;
    public static final int record_preview_play_press = 2130837816;
    public static final int record_preview_right_btn = 2130837817;
    public static final int record_preview_right_btn_press = 2130837818;
    public static final int record_preview_right_button = 2130837819;
    public static final int record_preview_stop = 2130837820;
    public static final int record_preview_stop_btn = 2130837821;
    public static final int record_preview_stop_press = 2130837822;
    public static final int recording = 2130837823;
    public static final int recording_normal = 2130837824;
    public static final int recording_press = 2130837825;
    public static final int rect_gray = 2130837826;
    public static final int rect_transparent = 2130837827;
    /**
     * Each reply_type_n is followed directly by its _s form. So reply_type_n is 2130837828 + 2(n -
     * 1), and its _s value is one more; for n = 3 that gives 2130837832 and 2130837833.
     */
    public static final int reply_type_1 = 2130837828;
    public static final int reply_type_1_s = 2130837829;
    public static final int reply_type_2 = 2130837830;
    public static final int reply_type_2_s = 2130837831;
    public static final int reply_type_3 = 2130837832;
    public static final int reply_type_3_s = 2130837833;
    /**
     * The seven round_rect constants take 2130837834 to 2130837840. round_rect_white_black_frame
     * follows round_rect_white_bg because the underscore sorts before b.
     */
    public static final int round_rect_bg_ad = 2130837834;
    public static final int round_rect_btn_bg = 2130837835;
    public static final int round_rect_grey = 2130837836;
    public static final int round_rect_trans_grey = 2130837837;
    public static final int round_rect_white = 2130837838;
    public static final int round_rect_white_bg = 2130837839;
    public static final int round_rect_white_black_frame = 2130837840;
    /**
     * The search_ constants cover 2130837841 to 2130837847, and search_clear_normal and
     * search_clear_pressed follow the bare search_clear at the next two values.
     */
    public static final int search_bar_edit_bg = 2130837841;
    public static final int search_bar_edit_normal = 2130837842;
    public static final int search_bar_edit_pressed = 2130837843;
    public static final int search_bar_icon_normal = 2130837844;
    public static final int search_clear = 2130837845;
    public static final int search_clear_normal = 2130837846;
    public static final int search_clear_pressed = 2130837847;
    public static final int select_group_item_bg = 2130837848;
    public static final int send_btn_bg = 2130837849;
    public static final int send_msg = 2130837850;
    public static final int send_notification = 2130837851;
    public static final int service_select_spinner = 2130837852;
    public static final int signature_bg = 2130837853;
    public static final int sound = 2130837854;
    public static final int sound_me = 2130837855;
    public static final int speaker_mode_off = 2130837856;
    public static final int splash_parent = 2130837857;
    public static final int splash_teacher = 2130837858;
    public static final int sync_data = 2130837859;
    /**
     * The tab_ set runs from tab_bg at 2130837860 to tab_pxt_normal at 2130837872. The highlight
     * form of a tab precedes its normal form, as in tab_config_highlight 2130837865 and
     * tab_config_normal 2130837866. The exception is tab_classnew (2130837863), whose bare name
     * comes before tab_classnew_highlight (2130837864).
     */
    public static final int tab_bg = 2130837860;
    public static final int tab_class_highlight = 2130837861;
    public static final int tab_class_normal = 2130837862;
    public static final int tab_classnew = 2130837863;
    public static final int tab_classnew_highlight = 2130837864;
    public static final int tab_config_highlight = 2130837865;
    public static final int tab_config_normal = 2130837866;
    public static final int tab_contact_highlight = 2130837867;
    public static final int tab_contact_normal = 2130837868;
    public static final int tab_message_highlight = 2130837869;
    public static final int tab_message_normal = 2130837870;
    public static final int tab_pxt_highlight = 2130837871;
    public static final int tab_pxt_normal = 2130837872;
    public static final int teacher_flag = 2130837873;
    public static final int text_send_btn_title_selector = 2130837874;
    /**
     * The title_btn_ constants form the largest block: 43 values from 2130837875 to 2130837917.
     * Many come as a bare name followed by its _normal and _pressed forms, but several, such as
     * title_btn_back and title_btn_right, stand alone, so offsets inside the block are not
     * uniform.
     */
    public static final int title_btn_add_contact = 2130837875;
    public static final int title_btn_add_contact_normal = 2130837876;
    public static final int title_btn_add_contact_pressed = 2130837877;
    public static final int title_btn_add_kind = 2130837878;
    public static final int title_btn_add_kind_normal = 2130837879;
    public static final int title_btn_add_kind_pressed = 2130837880;
    public static final int title_btn_back = 2130837881;
    public static final int title_btn_cancel = 2130837882;
    public static final int title_btn_cancel_normal = 2130837883;
    public static final int title_btn_cancel_pressed = 2130837884;
    public static final int title_btn_confirm = 2130837885;
    public static final int title_btn_confirm_normal = 2130837886;
    public static final int title_btn_confirm_pressed = 2130837887;
    public static final int title_btn_contact_detail = 2130837888;
    public static final int title_btn_del = 2130837889;
    public static final int title_btn_del_normal = 2130837890;
    public static final int title_btn_del_pressed = 2130837891;
    public static final int title_btn_edit = 2130837892;
    public static final int title_btn_edit_normal = 2130837893;
    public static final int title_btn_edit_pressed = 2130837894;
    public static final int title_btn_menu_normal = 2130837895;
    public static final int title_btn_msg_detail_group_normal = 2130837896;
    public static final int title_btn_msg_detail_normal = 2130837897;
    public static final int title_btn_on_back_normal = 2130837898;
    public static final int title_btn_on_back_pressed = 2130837899;
    public static final int title_btn_publish = 2130837900;
    public static final int title_btn_publish_normal = 2130837901;
    public static final int title_btn_publish_pressed = 2130837902;
    public static final int title_btn_right = 2130837903;
    public static final int title_btn_select_group = 2130837904;
    public static final int title_btn_select_group_normal = 2130837905;
    public static final int title_btn_select_group_pressed = 2130837906;
    public static final int title_btn_setting = 2130837907;
    public static final int title_btn_setting_normal = 2130837908;
    public static final int title_btn_setting_pressed = 2130837909;
    public static final int title_btn_sync_contact = 2130837910;
    public static final int title_btn_sync_contact_normal = 2130837911;
    public static final int title_btn_sync_contact_pressed = 2130837912;
    public static final int title_btn_topic_contact_detail_normal = 2130837913;
    public static final int title_btn_topic_contact_detail_pressed = 2130837914;
    public static final int title_btn_topic_detail = 2130837915;
    public static final int title_btn_topic_detail_normal = 2130837916;
    public static final int title_btn_topic_detail_pressed = 2130837917;
    /**
     * toggle_btn, toggle_off and toggle_on are consecutive at 2130837918, 2130837919 and
     * 2130837920.
     */
    public static final int toggle_btn = 2130837918;
    public static final int toggle_off = 2130837919;
    public static final int toggle_on = 2130837920;
    /**
     * The top_bar_, top_title_ and topbar_ constants follow one another from 2130837921 to
     * 2130837932. The topbar_ names come last because the underscore in top_ sorts before b.
     */
    public static final int top_bar_back_btn = 2130837921;
    public static final int top_bar_bg = 2130837922;
    public static final int top_bar_btn = 2130837923;
    public static final int top_title_back_focused = 2130837924;
    public static final int top_title_back_normal = 2130837925;
    public static final int top_title_back_pressed = 2130837926;
    public static final int top_title_btn_focused = 2130837927;
    public static final int top_title_btn_normal = 2130837928;
    public static final int top_title_btn_pressed = 2130837929;
    public static final int topbar_bg = 2130837930;
    public static final int topbar_function_normal = 2130837931;
    public static final int topbar_function_pressed = 2130837932;
    public static final int transparent_list_selector = 2130837933;
    public static final int type_select_btn_nor = 2130837934;
    public static final int type_select_btn_pressed = 2130837935;
    /**
     * update_package_download is 2130837936, and its anim0 to anim5 constants follow, so animN
     * equals update_package_download + 1 + N. For example, anim3 is 2130837936 + 4 = 2130837940.
     */
    public static final int update_package_download = 2130837936;
    public static final int update_package_download_anim0 = 2130837937;
    public static final int update_package_download_anim1 = 2130837938;
    public static final int update_package_download_anim2 = 2130837939;
    public static final int update_package_download_anim3 = 2130837940;
    public static final int update_package_download_anim4 = 2130837941;
    public static final int update_package_download_anim5 = 2130837942;
    /**
     * The voice_rcd constants span 2130837943 to 2130837947, with each _v2 form one above its
     * base, such as voice_rcd_btn_nor at 2130837943 and voice_rcd_btn_nor_v2 at 2130837944.
     */
    public static final int voice_rcd_btn_nor = 2130837943;
    public static final int voice_rcd_btn_nor_v2 = 2130837944;
    public static final int voice_rcd_btn_pressed = 2130837945;
    public static final int voice_rcd_btn_pressed_v2 = 2130837946;
    public static final int voice_rcd_hint = 2130837947;
    /**
     * The web_control constants form three triples from 2130837948 to 2130837956. Each triple has
     * two state values followed by the matching _selector, so every selector is its first state
     * value plus two.
     */
    public static final int web_control_btn_back_disable = 2130837948;
    public static final int web_control_btn_back_enable = 2130837949;
    public static final int web_control_btn_back_selector = 2130837950;
    public static final int web_control_btn_forward_disable = 2130837951;
    public static final int web_control_btn_forward_enable = 2130837952;
    public static final int web_control_btn_forward_selector = 2130837953;
    public static final int web_control_btn_refresh_normal = 2130837954;
    public static final int web_control_btn_refresh_pressed = 2130837955;
    public static final int web_control_btn_refresh_selector = 2130837956;
    /**
     * wheel_bg and wheel_val close the list at 2130837957 and 2130837958. wheel_val holds the
     * highest value of all 454 constants.
     */
    public static final int wheel_bg = 2130837957;
    public static final int wheel_val = 2130837958;
}
