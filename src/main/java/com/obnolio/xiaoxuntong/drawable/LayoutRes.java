/*
 * Holds one int constant per named layout, so other code can refer to a layout by a name the
 * compiler checks instead of by a bare number. Nothing here computes, loads or checks anything;
 * the class is only a table of values. Each field is static final with a constant initializer, so
 * the Java compiler copies the number into every class that reads it. A changed value therefore
 * reaches only the callers that are recompiled together with this class.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers read a value as
 * LayoutRes.name without creating an instance.
 */
public final class LayoutRes {
	/**
	 * Names appear in ascending alphabetical order and their values rise with them, from
	 * 2130903040 here to 2130903236 on widget_version_dailog. That span holds 197 numbers for 196
	 * fields because one value is skipped, so no two fields share a value.
	 */
	public static final int about = 2130903040;
	public static final int about_list_item = 2130903041;
	/**
	 * No field in this class uses 2130903043, the value after this one, because add_contact jumps
	 * straight to 2130903044. Code must not derive an id by adding a name's alphabetical position
	 * to the first value: add_contact is at position 3, and 2130903040 plus 3 gives 2130903043,
	 * which matches no field here.
	 */
	public static final int action_list_item = 2130903042;
	public static final int add_contact = 2130903044;
	public static final int advertisement_dailog = 2130903045;
	public static final int bottom = 2130903046;
	public static final int change_contact_alias = 2130903047;
	public static final int change_name = 2130903048;
	public static final int change_signature = 2130903049;
	public static final int chat_camera_pop_window = 2130903050;
	public static final int clipview = 2130903051;
	public static final int contact_detail = 2130903052;
	public static final int contact_detail_child_info_last_item = 2130903053;
	public static final int contact_detail_list_item = 2130903054;
	public static final int contact_detail_list_item_parent = 2130903055;
	public static final int contact_detail_list_item_teacher = 2130903056;
	public static final int contact_detail_new_contact = 2130903057;
	public static final int contact_detail_pop_window = 2130903058;
	public static final int contact_detail_pubaccount = 2130903059;
	public static final int contact_detail_simple = 2130903060;
	public static final int contact_detail_teacher = 2130903061;
	public static final int contact_detail_teacher_info_honor = 2130903062;
	public static final int contact_detail_teacher_info_my_page = 2130903063;
	public static final int contact_detail_teacher_info_sign = 2130903064;
	public static final int contact_group_list = 2130903065;
	public static final int contact_group_member_list = 2130903066;
	public static final int contact_list = 2130903067;
	public static final int contact_list_head_item = 2130903068;
	public static final int contact_list_item = 2130903069;
	public static final int contact_list_sub_item = 2130903070;
	public static final int contact_pubaccount_list = 2130903071;
	public static final int contact_pubaccount_list_new = 2130903072;
	public static final int create_group = 2130903073;
	public static final int date_md_layout = 2130903074;
	public static final int date_yyyymmdd_layout = 2130903075;
	public static final int delete_comment_notice_pop_window = 2130903076;
	public static final int delete_comment_pop_window = 2130903077;
	public static final int delete_image_pop_window = 2130903078;
	public static final int download_notification_layout = 2130903079;
	/**
	 * favorite and its five favorite_ extensions take the unbroken range 2130903080 to 2130903085.
	 * The bare name gets the lowest value because a shorter name sorts before its own extensions;
	 * setting and topic_detail below follow the same rule.
	 */
	public static final int favorite = 2130903080;
	public static final int favorite_edit = 2130903081;
	public static final int favorite_edit_list_item = 2130903082;
	public static final int favorite_list_item = 2130903083;
	public static final int favorite_msg_detail = 2130903084;
	public static final int favorite_msg_list = 2130903085;
	public static final int flower_detail_item = 2130903086;
	public static final int flower_detail_list = 2130903087;
	public static final int flower_listview_footer = 2130903088;
	public static final int forum_bg_clip = 2130903089;
	public static final int forum_browse_images = 2130903090;
	public static final int forum_dot = 2130903091;
	public static final int forum_empty_view = 2130903092;
	public static final int forum_image_paper = 2130903093;
	public static final int forum_list = 2130903094;
	public static final int forum_list_item = 2130903095;
	public static final int forum_notice_list = 2130903096;
	public static final int forum_notice_list_footer = 2130903097;
	public static final int forum_notice_list_item = 2130903098;
	public static final int forum_personal_topic_list = 2130903099;
	public static final int forum_personal_topic_list_item = 2130903100;
	/**
	 * This _v2 entry and forum_personal_topic_list_item are adjacent in value (2130903100 and
	 * 2130903101). forum_topic_detail and forum_topic_detail_v2 are two apart (2130903110 and
	 * 2130903112) because forum_topic_detail_comment_list_item sorts between them. A difference of
	 * one in value therefore says nothing reliable about a shared name.
	 */
	public static final int forum_personal_topic_list_item_v2 = 2130903101;
	public static final int forum_photo_save = 2130903102;
	public static final int forum_publish_browse_images = 2130903103;
	public static final int forum_publish_topic = 2130903104;
	public static final int forum_publish_topic_item_thumbnail = 2130903105;
	public static final int forum_pull_listview_footer = 2130903106;
	public static final int forum_pull_listview_head = 2130903107;
	public static final int forum_topic_collapsible_textview = 2130903108;
	public static final int forum_topic_content = 2130903109;
	public static final int forum_topic_detail = 2130903110;
	public static final int forum_topic_detail_comment_list_item = 2130903111;
	public static final int forum_topic_detail_v2 = 2130903112;
	public static final int forum_topic_list = 2130903113;
	public static final int forum_topic_list_item = 2130903114;
	public static final int forum_topic_list_item_comment = 2130903115;
	public static final int forum_topic_list_item_comment_new = 2130903116;
	public static final int forum_topic_list_item_thumbnail = 2130903117;
	public static final int forum_topic_list_item_v2 = 2130903118;
	/**
	 * The group_ names run from 2130903119 to 2130903125, directly after the forum_ run ends at
	 * 2130903118, because nothing sorts between the two prefixes.
	 */
	public static final int group_detail = 2130903119;
	public static final int group_message_send_detail = 2130903120;
	public static final int group_message_send_detail_child_item = 2130903121;
	public static final int group_message_send_detail_group_item = 2130903122;
	public static final int group_message_state = 2130903123;
	public static final int group_message_state_item = 2130903124;
	public static final int group_select_pop_window_layout = 2130903125;
	public static final int growth = 2130903126;
	public static final int growth_webview_detail = 2130903127;
	public static final int guide = 2130903128;
	public static final int guide_paper = 2130903129;
	public static final int html5_custom_layout = 2130903130;
	public static final int input_phonenumber = 2130903131;
	public static final int loading = 2130903132;
	public static final int login = 2130903133;
	public static final int main = 2130903134;
	public static final int message_box_left = 2130903135;
	public static final int message_box_right = 2130903136;
	public static final int message_edit = 2130903137;
	public static final int message_list = 2130903138;
	public static final int message_list_grid_item = 2130903139;
	public static final int message_pubacc_rich_text_first_item = 2130903140;
	public static final int message_pubacc_rich_text_item = 2130903141;
	public static final int message_pubacc_rich_text_item_t2 = 2130903142;
	public static final int message_pubacc_rich_text_item_t3 = 2130903143;
	public static final int message_pubacc_rich_text_single_image_t1 = 2130903144;
	public static final int message_pubacc_rich_text_single_item_t1 = 2130903145;
	public static final int message_pubacc_rich_text_single_item_t2 = 2130903146;
	public static final int message_pull_list_head = 2130903147;
	public static final int message_send_audio = 2130903148;
	public static final int message_send_other = 2130903149;
	public static final int message_send_other_grid_item = 2130903150;
	public static final int message_send_pic = 2130903151;
	public static final int message_send_sms = 2130903152;
	public static final int message_send_text = 2130903153;
	public static final int msg_status_pop_window = 2130903154;
	public static final int myself = 2130903155;
	public static final int myself_parent = 2130903156;
	public static final int new_contact_list = 2130903157;
	public static final int new_contact_list_item = 2130903158;
	public static final int new_data_toast = 2130903159;
	public static final int notification_view = 2130903160;
	public static final int open_way_layout = 2130903161;
	public static final int overlay = 2130903162;
	public static final int pop_menu = 2130903163;
	public static final int portrait_browser = 2130903164;
	/**
	 * receiver_list_sub_item and the reciver_ names use different prefixes as spelled. This name
	 * sorts before every reciver_ entry, and a search for the prefix reciver_ will not find it.
	 */
	public static final int receiver_list_sub_item = 2130903165;
	public static final int reciver_checked_group_item = 2130903166;
	public static final int reciver_contact_list = 2130903167;
	public static final int reciver_list = 2130903168;
	public static final int reciver_list_first_item = 2130903169;
	public static final int reciver_list_item = 2130903170;
	public static final int reciver_list_item_indent = 2130903171;
	public static final int reciver_list_second_item = 2130903172;
	public static final int reciver_select_group_list_item = 2130903173;
	public static final int reciver_unselect_contact_item = 2130903174;
	public static final int reply_comment_pop_window = 2130903175;
	public static final int save_image_pop_window = 2130903176;
	public static final int set_avatar = 2130903177;
	public static final int set_date = 2130903178;
	public static final int set_date_custom = 2130903179;
	public static final int set_date_custom_ymd = 2130903180;
	public static final int set_time = 2130903181;
	/**
	 * setting and the setting_ names take 33 consecutive values, from 2130903182 to 2130903214,
	 * with the bare setting at the low end.
	 */
	public static final int setting = 2130903182;
	public static final int setting_about = 2130903183;
	public static final int setting_about_law = 2130903184;
	public static final int setting_account_recharge = 2130903185;
	public static final int setting_account_recharge_input_card = 2130903186;
	public static final int setting_account_recharge_mobile_card_item = 2130903187;
	public static final int setting_account_recharge_mobile_card_select = 2130903188;
	public static final int setting_apps_list = 2130903189;
	public static final int setting_apps_list_item = 2130903190;
	public static final int setting_change_child_info = 2130903191;
	public static final int setting_change_identity = 2130903192;
	public static final int setting_change_phone_check_old_pwd = 2130903193;
	public static final int setting_change_phone_save_pwd = 2130903194;
	public static final int setting_change_pwd_check_pwd = 2130903195;
	public static final int setting_change_teach_info = 2130903196;
	public static final int setting_check_verification_code = 2130903197;
	public static final int setting_feedback = 2130903198;
	public static final int setting_general = 2130903199;
	public static final int setting_general_font_size_set = 2130903200;
	public static final int setting_general_msg_remind = 2130903201;
	public static final int setting_general_remind_time = 2130903202;
	public static final int setting_general_tone_choose = 2130903203;
	public static final int setting_general_tone_choose_item = 2130903204;
	public static final int setting_general_tone_set = 2130903205;
	public static final int setting_get_verification_code = 2130903206;
	public static final int setting_my_account = 2130903207;
	public static final int setting_my_homepage = 2130903208;
	public static final int setting_parent = 2130903209;
	public static final int setting_portrait_clip = 2130903210;
	public static final int setting_privacy_teacher = 2130903211;
	public static final int setting_privacy_teacher_phone_set_or_parent = 2130903212;
	public static final int setting_teach_info = 2130903213;
	public static final int setting_teach_info_item = 2130903214;
	/**
	 * top and bottom (2130903046) are far apart only because of alphabetical order. The numbers
	 * group names by sort order alone.
	 */
	public static final int top = 2130903215;
	public static final int topic_action_list_item = 2130903216;
	public static final int topic_delete_list = 2130903217;
	public static final int topic_detail = 2130903218;
	public static final int topic_detail_contact_item = 2130903219;
	public static final int topic_detail_contact_list = 2130903220;
	public static final int topic_list = 2130903221;
	public static final int topic_list_delete_item = 2130903222;
	public static final int topic_list_item = 2130903223;
	public static final int topic_list_item_no_avatar_tip = 2130903224;
	public static final int topic_list_item_no_msg_tip = 2130903225;
	public static final int upload_pop_window = 2130903226;
	public static final int user_info = 2130903227;
	public static final int user_info_child = 2130903228;
	public static final int user_info_child_class_info_item = 2130903229;
	public static final int user_info_parent = 2130903230;
	public static final int verify_dailog = 2130903231;
	public static final int video_loading_progress = 2130903232;
	public static final int webview_bottom_control = 2130903233;
	public static final int welcome = 2130903234;
	public static final int widget_custom_dailog = 2130903235;
	/**
	 * This is the highest value in the class. Any new field needs a value not used above, because
	 * two fields with the same int cannot be told apart by code that compares these values.
	 */
	public static final int widget_version_dailog = 2130903236;

}
