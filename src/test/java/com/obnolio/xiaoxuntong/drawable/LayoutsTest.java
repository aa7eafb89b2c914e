package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout inflates, and holds each view the code looks up in it (findViewById on the view
 * the layout was inflated into, its holders and listeners) with the class the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * "layout: id=Class ...", taken from the code's lookups. An empty id is the inflated root.
	 * contact_child_flower_count is looked up from contact_detail's root after
	 * contact_detail_child_info_last_item (the flower row) has been added into it. The TopBar of
	 * forum_topic_list, message_list, topic_detail_contact_list and reciver_list carries the views
	 * the screens look up in (or next to) the bar.
	 */
	private static final String[] LOOKUPS = {
		"add_contact: add_contact_btn=RelativeLayout add_contact_to_group_btn=RelativeLayout "
			+ "top_bar=TopBar",
		"advertisement_dailog: body_iv=ImageView close_btn_iv=ImageView",
		"bottom: img_class=ImageView img_config=ImageView img_contact=ImageView img_forum=ImageView "
			+ "img_message=ImageView img_tab_now=ImageView mNotifyCommentNum=TextView mNotifyMsgNum=TextView "
			+ "new_contact_num=TextView tab_class_btn=LinearLayout tab_class_tv=TextView "
			+ "tab_config_btn=LinearLayout tab_config_tv=TextView tab_contact_btn=LinearLayout "
			+ "tab_contact_tv=TextView tab_forum_btn=LinearLayout tab_message_btn=LinearLayout "
			+ "tab_message_tv=TextView tab_training_tv=TextView unReadTopic_iv=ImageView",
		"change_contact_alias: input_name=EditText top_bar=TopBar",
		"change_name: input_name=EditText input_tip=TextView top_bar=TopBar",
		"change_signature: input_signature=MSEditText top_bar=TopBar",
		"clipview: clip=ClipView modify_avatar_cancel=Button modify_avatar_save=Button src_pic=ImageView",
		"contact_detail: call_rl=RelativeLayout contact_detail_alias=TextView "
			+ "contact_detail_alias_edit_iv=ImageView contact_detail_avatar_child=ImageView "
			+ "contact_detail_child_birthday=TextView contact_detail_child_birthday_rl=RelativeLayout "
			+ "contact_detail_child_info_list=LinearLayout contact_detail_name=TextView "
			+ "contact_detail_name_child=TextView contact_detail_new_sign_label=TextView "
			+ "contact_detail_phone_num=TextView contact_detail_sign=TextView "
			+ "contact_detail_sign_rl=RelativeLayout homepage_rl=RelativeLayout msg_rl=RelativeLayout "
			+ "parent_phone_num_rl=RelativeLayout top_bar=TopBar",
		"contact_detail_child_info_last_item: contact_child_flower_count=TextView",
		"contact_detail_list_item_parent: =LinearLayout",
		"contact_detail_list_item_teacher: =LinearLayout class_info=TextView class_info_title=TextView "
			+ "list_item_bg=LinearLayout",
		"contact_detail_new_contact: add_new_contact_rl=RelativeLayout "
			+ "contact_detail_new_avatar=ImageView contact_detail_new_name=TextView "
			+ "contact_detail_new_sign=TextView contact_detail_new_sign_label=TextView "
			+ "contact_detail_sign_rl=RelativeLayout top_bar=TopBar",
		"contact_detail_pop_window: cancel_btn=Button delete_friend_btn=Button friend_remark_btn=Button",
		"contact_detail_pubaccount: contact_detail_avatar_pubAccount=ImageView "
			+ "contact_detail_name_pubAccount=TextView contact_detail_sign_pubAccount=TextView "
			+ "contact_detail_sign_rl=RelativeLayout msg_rl=RelativeLayout top_bar=TopBar",
		"contact_detail_simple: contact_detail_alias_edit_iv=ImageView "
			+ "contact_detail_new_sign_label=TextView contact_detail_sign_rl=RelativeLayout "
			+ "contact_detail_simple_alias=TextView contact_detail_simple_alias_title=TextView "
			+ "contact_detail_simple_avatar=ImageView contact_detail_simple_name=TextView "
			+ "contact_detail_simple_sign=TextView homepage_rl=RelativeLayout msg_rl=RelativeLayout "
			+ "top_bar=TopBar",
		"contact_detail_teacher: call_rl=RelativeLayout contact_detail_alias_edit_iv=ImageView "
			+ "contact_detail_alias_teacher=TextView contact_detail_avatar_teacher=ImageView "
			+ "contact_detail_name_teacher=TextView contact_detail_teacher_info_list=LinearLayout "
			+ "homepage_rl=RelativeLayout msg_rl=RelativeLayout top_bar=TopBar",
		"contact_detail_teacher_info_sign: contact_detail_teacher_sign=TextView "
			+ "contact_detail_teacher_sign_bg=RelativeLayout",
		"contact_group_list: contact_group_lv=ListView top_bar=TopBar",
		"contact_group_member_list: contact_group_member_list=ListView letter_list_view=MyLetterListView "
			+ "send_group_msg_btn=Button top_bar=TopBar",
		"contact_list: contact_group_list=ListView contact_search_bar=EditText "
			+ "letter_list_view=MyLetterListView no_search_result_tv=TextView search_clear_btn=Button "
			+ "top_bar=TopBar",
		"contact_list_item: alpha=TextView contact_avatar=ImageView contact_expand_control_iv=ImageView "
			+ "contact_name=TextView contact_signature=TextView expand_container_ll=LinearLayout "
			+ "list_body=RelativeLayout list_title=LinearLayout new_icon=TextView",
		"contact_list_sub_item: =LinearLayout contact_name=TextView",
		"contact_pubaccount_list: contact_group_list=ListView contact_search_bar=EditText "
			+ "letter_list_view=MyLetterListView search_clear_btn=Button top_bar=TopBar",
		"contact_pubaccount_list_new: contact_pubaccount_lv=ListView top_bar=TopBar",
		"create_group: input_group_name=EditText top_bar=TopBar",
		"delete_comment_notice_pop_window: cancel_btn=Button delete_btn=Button",
		"delete_comment_pop_window: cancel_btn=Button delete_btn=Button",
		"download_notification_layout: name=TextView progressbar=ProgressBar tv_progress=TextView",
		"favorite: favorite_list=ListView favorite_syn_bg=LinearLayout favorite_syn_btn=Button "
			+ "top_bar=TopBar",
		"favorite_edit: favorite_del_btn=Button favorite_list=ListView favorite_list_bg=RelativeLayout "
			+ "favorite_sel_all_btn=Button favorite_sort_btn=Button top_bar=TopBar",
		"favorite_edit_list_item: topic_chkbox=CheckBox topic_contact_avatar=ImageView "
			+ "topic_contact_name=TextView topic_contact_preview=TextView topic_contact_time=TextView",
		"favorite_list_item: favorite_add_tip=TextView favorite_icon_more=ImageView "
			+ "favorite_item_bg=RelativeLayout favorite_name=TextView",
		"favorite_msg_detail: favorite_msg_del_btn=Button favorite_msg_list=ListView "
			+ "favorite_msg_sort_btn=Button msg_show_pic=PhotoView speaker_mode_iv=ImageView top_bar=TopBar",
		"favorite_msg_list: favorite_icon=ImageView favorite_list=ListView "
			+ "favorite_list_bg=RelativeLayout favorite_no_msg=LinearLayout favorite_syn_bg=LinearLayout "
			+ "top_bar=TopBar",
		"flower_detail_item: flower_detail=TextView flower_time=TextView",
		"flower_detail_list: flower_detail_list=ListView top_bar=TopBar",
		"forum_bg_clip: clip=PortraitClipView modify_avatar_cancel=Button modify_avatar_save=Button "
			+ "src_pic=ImageView",
		"forum_browse_images: dotGroup=LinearLayout image_pager=MyViewPage",
		"forum_dot: dot_iv=ImageView",
		"forum_image_paper: image_iv=PhotoView progressBar=ProgressBar",
		"forum_list: forumList_ll=LinearLayout refresh_btn=Button refresh_rl=RelativeLayout "
			+ "top_bar=TopBar",
		"forum_list_item: arrow_iv=ImageView content_tv=TextView forum_item_rl=RelativeLayout "
			+ "forum_iv=ImageView forum_name_tv=TextView forum_reply_rl=RelativeLayout lastspeaker_iv=ImageView "
			+ "unReadCnt_tv=TextView",
		"forum_notice_list: filter_rg=RadioGroup listView=ListView top_bar=TopBar",
		"forum_notice_list_footer: footer_content_tv=TextView",
		"forum_notice_list_item: authorIconIv=ImageView author_tv=TextView content_tv=TextView "
			+ "thumbnailIv=ImageView time_tv=TextView topic_content_tv=TextView",
		"forum_personal_topic_list: empty_description_tv=TextView empty_ll=LinearLayout "
			+ "input_ed=MSEditText pull_listview=PullToRefreshListView reply_comment_pop_window_layout=View "
			+ "send_btn=Button top_bar=TopBar",
		"forum_personal_topic_list_item_v2: comment_iv=ImageView commentsLv=CommentsListView "
			+ "comments_head_iv=ImageView comments_layout=LinearLayout content=TextView "
			+ "control_content_tv=TextView day_tv=TextView delete_iv=ImageView foot_more_tv=TextView "
			+ "imagesGv=ThumbnailImagesGridView month_tv=TextView moreCommentFooterLL=LinearLayout "
			+ "special_image_iv=ImageView titleLinear=LinearLayout year_tv=TextView",
		"forum_photo_save: cancel_btn=Button photo_iv=ImageView save_btn=Button",
		"forum_publish_browse_images: dotGroup=LinearLayout image_pager=MyViewPage top_bar=TopBar",
		"forum_publish_topic: content_ed=MSEditText top_bar=TopBar uploadImagesGv=GridView",
		"forum_publish_topic_item_thumbnail: thumbnailIv=ImageView",
		"forum_pull_listview_footer: =TopicListFooterView listview_foot_more=TextView "
			+ "listview_foot_progress=ProgressBar",
		"forum_pull_listview_head: =LinearLayout header_bg_iv=ImageView notice_msg_avatar_iv=ImageView "
			+ "notice_msg_ll=LinearLayout notice_msg_tv=TextView portrait_iv=ImageView portrait_ll=LinearLayout "
			+ "portrait_tv=TextView progress_ll=LinearLayout pull_to_refresh_progress=ProgressBar "
			+ "pull_to_refresh_text=TextView tv_pull_to_refresh_time=TextView",
		"forum_topic_content: content_tv=TextView top_bar=TopBar",
		"forum_topic_detail_comment_list_item: author_tv=TextView comment_tv=TextViewFixTouchConsume "
			+ "content_tv=TextView reply_ll=LinearLayout reply_tv=TextView time_tv=TextView",
		"forum_topic_detail_v2: authorIconIv=ImageView author_tv=TextView comment_iv=ImageView "
			+ "commentsLv=CommentsListView comments_head_iv=ImageView content=TextView delete_iv=ImageView "
			+ "foot_more_tv=TextView imagesGv=ThumbnailImagesGridView input_ed=EditText "
			+ "moreCommentFooterLL=LinearLayout reply_comment_pop_window_layout=View send_btn=Button "
			+ "time=TextView top_bar=TopBar",
		"forum_topic_list: delete_btn=Button empty_description_tv=TextView empty_ll=LinearLayout "
			+ "input_ed=MSEditText mNotifyCommentNum=TextView pull_listview=PullToRefreshListView "
			+ "reply_comment_pop_window_layout=View send_btn=Button top_bar=TopBar unReadTopic_iv=ImageView",
		"forum_topic_list_item_comment_new: author_tv=TextView comment_tv=TextViewFixTouchConsume "
			+ "content_tv=TextView reply_ll=LinearLayout reply_tv=TextView",
		"forum_topic_list_item_thumbnail: thumbnailIv=ImageView",
		"forum_topic_list_item_v2: authorIconIv=ImageView author_tv=TextView comment_iv=ImageView "
			+ "commentsLv=CommentsListView comments_head_iv=ImageView comments_layout=LinearLayout "
			+ "content=TextView control_content_tv=TextView delete_iv=ImageView foot_more_tv=TextView "
			+ "imagesGv=ThumbnailImagesGridView moreCommentFooterLL=LinearLayout special_image_iv=ImageView "
			+ "time=TextView titleLinear=LinearLayout",
		"group_detail: contact_grid_view=GridView delete_group=Button "
			+ "group_all_receivers_btn=RelativeLayout group_all_receivers_text=TextView group_title=TextView "
			+ "group_title_btn=RelativeLayout top_bar=TopBar",
		"group_message_send_detail: top_bar=TopBar",
		"group_message_send_detail_child_item: gridView=MSGridView group_tip_close_btn=Button "
			+ "group_tip_ll=LinearLayout group_tip_tv=TextView replyContentType_ll=LinearLayout",
		"group_message_state: message_state_list=ExpandableListView top_bar=TopBar",
		"group_message_state_item: state_list_item=TextView state_list_item_iv=ImageView",
		"group_select_pop_window_layout: groups_lv=ListView",
		"growth: =ViewGroup top_bar=TopBar",
		"guide: dotGroup=LinearLayout guide_pager=ViewPager",
		"guide_paper:",
		"input_phonenumber: input_phonenum=EditText input_phonenum_start_find=Button top_bar=TopBar",
		"loading: loading_percent_tv=TextView loading_progress_bar=ProgressBar loading_tip=TextView",
		"login: admin_login=TextView forget_pwd=TextView header_icon=ImageView login_btn=Button "
			+ "open_way=TextView phone_number_clear_iv=ImageView phone_number_edit_ll=LinearLayout "
			+ "phone_number_edit_text=EditText phone_number_edit_tv=TextView pwd_clear_iv=ImageView "
			+ "pwd_edit__ll=LinearLayout pwd_edit__tv=TextView pwd_edit_text=EditText "
			+ "verify_code_edit_btn=Button verify_code_edit_text=EditText verify_code_ll=LinearLayout",
		"main: bottom_frame=FrameLayout main=FrameLayout main_frame=FrameLayout",
		"message_box_left: message_auido_len=TextView message_avatar=ImageView message_content=TextView "
			+ "message_content_layout=RelativeLayout message_content_rl=RelativeLayout "
			+ "message_receive_time=TextView message_rich_text_ll=LinearLayout message_state=ImageView "
			+ "message_time_area=LinearLayout quick_reply_message_btn=Button replied_iv=ImageView "
			+ "show_pic=ImageView show_round_pic=RoundCornerImageView",
		"message_box_right: message_auido_len=TextView message_avatar_me=ImageView "
			+ "message_content_layout_me=RelativeLayout message_content_me=TextView "
			+ "message_content_rl_me=RelativeLayout message_receive_time_me=TextView "
			+ "message_rich_text_ll_me=LinearLayout message_state_me=ImageView "
			+ "message_time_area_me=LinearLayout quick_reply_message_btn=Button replied_iv=ImageView "
			+ "show_pic_me=ImageView show_round_pic_me=RoundCornerImageView",
		"message_list: audio_record_cancel_icon=ImageView audio_record_icon=LinearLayout "
			+ "audio_record_preview_bg=RelativeLayout audio_record_preview_left_btn=Button "
			+ "audio_record_preview_panel=RelativeLayout audio_record_preview_play_btn=Button "
			+ "audio_record_preview_play_text=TextView audio_record_preview_right_btn=Button "
			+ "audio_record_preview_stop_btn=Button audio_record_preview_time_text=TextView "
			+ "audio_record_trans_bg=RelativeLayout audio_recording_panel=RelativeLayout "
			+ "audio_recording_tip=TextView audio_voice_level=ImageView msg_action_btn=ImageView "
			+ "msg_action_grid=GridView msg_content_list=MsgPullListView msg_record_btn=Button "
			+ "msg_send_btn=Button msg_send_edit=MSEditText msg_show_pic=PhotoView msg_switch_btn=ImageView "
			+ "speaker_mode_iv=ImageView title_additional=TextView top_bar=TopBar",
		"message_list_grid_item: msg_item=TextView msg_item_pic=ImageView",
		"message_pubacc_rich_text_first_item: content_tv=TextView image_thumb_iv=ImageView "
			+ "title_tv=TextView",
		"message_pubacc_rich_text_item: content_tv=TextView image_thumb_iv=ImageView title_tv=TextView",
		"message_pubacc_rich_text_item_t2: content_tv=TextView image_thumb_iv=ImageView title_tv=TextView",
		"message_pubacc_rich_text_item_t3: content_tv=TextView image_thumb_iv=ImageView title_tv=TextView",
		"message_pubacc_rich_text_single_image_t1: image_thumb_iv=ImageView",
		"message_pubacc_rich_text_single_item_t1: content_tv=TextView image_thumb_iv=ImageView "
			+ "time_tv=TextView title_tv=TextView",
		"message_pubacc_rich_text_single_item_t2: content_tv=TextView image_thumb_iv=ImageView "
			+ "time_tv=TextView title_tv=TextView",
		"message_pull_list_head: =LinearLayout pull_to_refresh_image=ImageView "
			+ "pull_to_refresh_progress=ProgressBar pull_to_refresh_text=TextView "
			+ "tv_pull_to_refresh_time=TextView",
		"message_send_sms: input_content_tv=MSEditText multi_send_tip=TextView top_bar=TopBar "
			+ "word_cnt_tip=TextView",
		"msg_status_pop_window: cancel_btn=Button tip_tv=TextView",
		"myself: setting_admin_btn=RelativeLayout setting_class_info_btn=RelativeLayout "
			+ "setting_my_info_btn=RelativeLayout setting_my_page_btn=RelativeLayout "
			+ "setting_my_page_tip=TextView setting_user_avatar=ImageView top_bar=TopBar",
		"myself_parent: setting_child_info_btn=RelativeLayout setting_my_info_btn=RelativeLayout "
			+ "setting_my_info_tv=TextView setting_my_page_btn=RelativeLayout setting_my_page_tip=TextView "
			+ "setting_user_avatar=ImageView setting_user_child_name_tv=TextView top_bar=TopBar",
		"new_contact_list: new_contact_list=ListView top_bar=TopBar",
		"new_contact_list_item: add_contact_comfirm_btn=Button new_contact_avatar=ImageView "
			+ "new_contact_name=TextView new_contact_state=TextView new_contact_teacher_flag=ImageView "
			+ "new_contact_verify=TextView",
		"new_data_toast: new_data_toast_message=TextView",
		"open_way_layout: top_bar=TopBar webView=WebView",
		"overlay: =TextView",
		"pop_menu: pop_menu_item_batchdel=LinearLayout pop_menu_item_favorite=LinearLayout "
			+ "pop_menu_item_msg=LinearLayout pop_menu_item_msg_iv=ImageView pop_menu_item_msg_tv=TextView "
			+ "pop_menu_item_speakmode=LinearLayout pop_menu_mode_icon=ImageView pop_menu_mode_text=TextView",
		"portrait_browser: progressBar=ProgressBar src_pic=PhotoView",
		"receiver_list_sub_item: =LinearLayout contact_name=TextView is_select_sub=CheckBox",
		"reciver_checked_group_item: checked_group_item_tv=TextView",
		"reciver_contact_list: no_search_result_tv=TextView reciver_group_list=ListView "
			+ "reciver_search_bar=EditText search_clear_btn=Button top_bar=TopBar",
		"reciver_list: contact_search_area=RelativeLayout no_search_result_tv=TextView "
			+ "open_close_control_cb=CheckBox recive_sel_groups_hsv=HorizontalScrollView "
			+ "recive_sel_groups_ll=LinearLayout recive_sel_ok=Button recive_sel_tip=TextView "
			+ "reciver_group_list=ListView reciver_search_bar=EditText search_clear_btn=Button "
			+ "selected_group_name_tv=TextView top_bar=TopBar unselect_contact_list=ListView "
			+ "unselect_contact_rl=RelativeLayout",
		"reciver_list_first_item: reciver_name=TextView",
		"reciver_list_item: alpha=TextView contact_expand_control_iv=ImageView "
			+ "expand_container_ll=LinearLayout is_select=CheckBox list_body=RelativeLayout "
			+ "list_title=LinearLayout reciver_avatar=ImageView reciver_name=TextView select_state=TextView",
		"reciver_list_item_indent: is_select=CheckBox list_title=LinearLayout reciver_avatar=ImageView "
			+ "reciver_name=TextView select_state=TextView",
		"reciver_list_second_item: reciver_name=TextView",
		"reciver_select_group_list_item: group_name=TextView is_select=CheckBox",
		"reciver_unselect_contact_item: class_info_tv=TextView reciver_avatar=ImageView "
			+ "reciver_name=TextView unselect_iv=ImageView",
		"save_image_pop_window: cancel_btn=Button save_btn=Button",
		"set_avatar: avatar_camera_btn=Button avatar_cancel_btn=Button avatar_iv=ImageView "
			+ "avatar_photos_btn=Button name_tv=TextView pop_layout=LinearLayout set_avatar_btn=Button "
			+ "top_bar=TopBar",
		"set_date_custom: day=WheelView month=WheelView top_bar=TopBar ymd_wheel=View",
		"set_date_custom_ymd: day=WheelView month=WheelView top_bar=TopBar year=WheelView ymd_wheel=View",
		"set_time: timePicker=TimePicker top_bar=TopBar",
		"setting: setting_about_btn=RelativeLayout setting_exit_btn=Button "
			+ "setting_feedback_btn=RelativeLayout setting_general_btn=RelativeLayout "
			+ "setting_my_account_btn=RelativeLayout setting_my_phone_number=TextView "
			+ "setting_new_msg_notify_btn=RelativeLayout setting_privacy_btn=RelativeLayout "
			+ "setting_share_btn=RelativeLayout top_bar=TopBar",
		"setting_about: about_law=TextView check_version_item=TextView chk_version_rl=RelativeLayout "
			+ "newVersionNum=TextView top_bar=TopBar verison_icon=ImageView version_item_detail=TextView "
			+ "version_rl=RelativeLayout welcome_rl=RelativeLayout",
		"setting_about_law: top_bar=TopBar webView=WebView",
		"setting_account_recharge: expiry_date_tv=TextView lxc_card_recharge_rl=RelativeLayout "
			+ "mobile_card_recharge_rl=RelativeLayout top_bar=TopBar",
		"setting_account_recharge_input_card: confirm_btn=Button input_tip_detail_tv=TextView "
			+ "input_tip_tv=TextView series_number_et=EditText series_number_ll=LinearLayout "
			+ "series_pwd_et=EditText series_pwd_ll=LinearLayout top_bar=TopBar",
		"setting_account_recharge_mobile_card_item: =LinearLayout "
			+ "mobile_card_value_expire_date_tv=TextView mobile_card_value_ll=LinearLayout "
			+ "mobile_card_value_ll_tv=TextView",
		"setting_account_recharge_mobile_card_select: =ViewGroup input_tip_noting_ll=LinearLayout "
			+ "recharge_card_select_ll=LinearLayout recharge_select_ll=LinearLayout top_bar=TopBar",
		"setting_apps_list: setting_apps_list=ListView top_bar=TopBar",
		"setting_apps_list_item: app_desc=TextView app_icon=ImageView app_name=TextView",
		"setting_change_child_info: confirm_btn=Button phone_number_et=EditText "
			+ "service_select_spinner=Spinner top_bar=TopBar",
		"setting_change_identity: confirm_btn=Button identity_tv=TextView service_content_tv=TextView "
			+ "service_select_spinner=Spinner top_bar=TopBar",
		"setting_change_phone_check_old_pwd: confirm_btn=Button old_password_et=EditText top_bar=TopBar",
		"setting_change_phone_save_pwd: confirm_btn=Button confirm_password_et=EditText "
			+ "new_password_et=EditText top_bar=TopBar",
		"setting_change_pwd_check_pwd: confirm_password_et=EditText find_pwd_tv=TextView "
			+ "new_password_et=EditText old_password_et=EditText top_bar=TopBar",
		"setting_change_teach_info: confirm_btn=Button phone_number_et=EditText "
			+ "service_select_spinner=Spinner top_bar=TopBar",
		"setting_check_verification_code: code_et=EditText confirm_btn=Button input_tip_tv=TextView "
			+ "top_bar=TopBar",
		"setting_feedback: confirm_btn=Button contact_input_et=EditText feadback_input_et=EditText "
			+ "service_select_spinner=Spinner top_bar=TopBar",
		"setting_general: clear_cache_logout_rl=RelativeLayout font_size_name_tv=TextView "
			+ "font_size_setting_rl=RelativeLayout speaker_phone_mode_chkbox=CheckBox "
			+ "speaker_phone_mode_rl=RelativeLayout top_bar=TopBar",
		"setting_general_font_size_set: font_size_big_rb=RadioButton font_size_big_rl=RelativeLayout "
			+ "font_size_middle_rb=RadioButton font_size_middle_rl=RelativeLayout "
			+ "font_size_small_rb=RadioButton font_size_small_rl=RelativeLayout top_bar=TopBar",
		"setting_general_msg_remind: filter_msg_chkbox=CheckBox filter_msg_hint_tv=TextView "
			+ "filter_msg_rl=RelativeLayout msg_remind_time_setting_rl=RelativeLayout "
			+ "tone_select_setting_rl=RelativeLayout tone_selected_tv=TextView top_bar=TopBar",
		"setting_general_remind_time: all_day_remind_rl=RelativeLayout end_time_setting_rl=RelativeLayout "
			+ "rang_time_remind_rl=RelativeLayout remind_time_chkbox=CheckBox remind_time_end_tv=TextView "
			+ "remind_time_start_tv=TextView start_time_setting_rl=RelativeLayout top_bar=TopBar",
		"setting_general_tone_choose: tone_listview=ListView top_bar=TopBar",
		"setting_general_tone_set: other_person_tone_selected_tv=TextView "
			+ "other_person_tone_setting_rl=RelativeLayout student_parent_tone_selected_tv=TextView "
			+ "student_parent_tone_setting_rl=RelativeLayout top_bar=TopBar",
		"setting_get_verification_code: confirm_btn=Button input_tip_tv=TextView phone_number_et=EditText "
			+ "top_bar=TopBar",
		"setting_my_account: change_mobile_rl=RelativeLayout change_pwd_rl=RelativeLayout "
			+ "phone_number_tv=TextView top_bar=TopBar user_id_tv=TextView",
		"setting_my_homepage: top_bar=TopBar webView=WebView",
		"setting_parent: setting_about_btn=RelativeLayout setting_exit_btn=Button "
			+ "setting_feedback_btn=RelativeLayout setting_general_btn=RelativeLayout "
			+ "setting_my_account_btn=RelativeLayout setting_my_phone_number=TextView "
			+ "setting_new_msg_notify_btn=RelativeLayout setting_privacy_btn=RelativeLayout "
			+ "setting_share_btn=RelativeLayout top_bar=TopBar",
		"setting_portrait_clip: clip=PortraitClipView modify_avatar_cancel=Button "
			+ "modify_avatar_save=Button src_pic=ImageView",
		"setting_privacy_teacher: phone_number_setting_rl=RelativeLayout top_bar=TopBar "
			+ "verify_info_chkbox=CheckBox verify_info_rl=RelativeLayout",
		"setting_privacy_teacher_phone_set_or_parent: look_my_phone_chkbox=CheckBox "
			+ "look_my_phone_setting_rl=RelativeLayout look_my_phone_tv=TextView "
			+ "search_by_phone_chkbox=CheckBox search_by_phone_rl=RelativeLayout top_bar=TopBar",
		"setting_teach_info: btn_chg_teacher_info=Button teach_info_ll=LinearLayout top_bar=TopBar",
		"setting_teach_info_item: act_classes_tv=TextView act_school_tv=TextView "
			+ "act_subject_rl=RelativeLayout act_subjects_tv=TextView act_teachers_rl=RelativeLayout "
			+ "act_teachers_tv=TextView",
		"top: action_list_btn=Button left_btn=Button right_btn=Button title=TextView",
		"topic_delete_list: top_bar=TopBar topic_delete_list=ListView",
		"topic_detail: contact_grid_view=GridView top_bar=TopBar "
			+ "topic_detail_all_receivers_btn=RelativeLayout topic_detail_all_receivers_tv=TextView "
			+ "topic_detail_delete_topic=Button topic_detail_set_top=CheckBox "
			+ "topic_detail_topic_empty_btn=RelativeLayout topic_detail_topic_empty_tv=TextView "
			+ "topic_detail_topic_save=TextView topic_detail_topic_save_btn=RelativeLayout "
			+ "topic_detail_topic_set_bg_btn=RelativeLayout topic_detail_topic_title=TextView "
			+ "topic_detail_topic_title_btn=RelativeLayout topic_detail_topic_title_tv=TextView "
			+ "topic_detail_topic_top_btn=RelativeLayout topic_detail_topic_top_tv=TextView",
		"topic_detail_contact_item: replied_iv=ImageView topic_contact_avatar=ImageView "
			+ "topic_contact_name=TextView",
		"topic_detail_contact_list: all_contact_grid_view=GridView title_additional=TextView "
			+ "top_bar=TopBar topic_detail_send_msg=Button",
		"topic_list: no_search_result_tv=TextView search_clear_btn=Button top_bar=TopBar "
			+ "topic_list=ListView topic_search_bar=EditText",
		"topic_list_delete_item: topic_chkbox=CheckBox topic_contact_avatar=ImageView "
			+ "topic_contact_count=TextView topic_contact_name=TextView topic_contact_preview=TextView "
			+ "topic_contact_time=TextView topic_title=TextView topic_title_bar=LinearLayout "
			+ "topic_unread_msg=TextView",
		"topic_list_item: topic_contact_avatar=ImageView topic_contact_count=TextView "
			+ "topic_contact_name=TextView topic_contact_preview=TextView topic_contact_time=TextView "
			+ "topic_title=TextView topic_title_bar=LinearLayout topic_unread_msg=TextView",
		"topic_list_item_no_avatar_tip: net_disconnect_tip_rl=View no_avatar_tip_rl=View "
			+ "no_avatar_to_set_btn=Button tip_divider=View",
		"topic_list_item_no_msg_tip: today_send_msg=Button",
		"upload_pop_window: camera_btn=Button cancel_btn=Button photos_btn=Button title_tv=TextView",
		"user_info: avatar_camera_btn=Button avatar_cancel_btn=Button avatar_photos_btn=Button "
			+ "pop_layout=LinearLayout top_bar=TopBar user_info_avatar=ImageView "
			+ "user_info_avatar_btn=RelativeLayout user_info_birthday=TextView "
			+ "user_info_birthday_btn=RelativeLayout user_info_level=TextView "
			+ "user_info_level_btn=RelativeLayout user_info_name=TextView user_info_name_btn=RelativeLayout "
			+ "user_info_sex=TextView user_info_sex_btn=RelativeLayout user_info_sign=TextView "
			+ "user_info_sign_btn=RelativeLayout",
		"user_info_child: avatar_camera_btn=Button avatar_cancel_btn=Button avatar_photos_btn=Button "
			+ "pop_layout=LinearLayout top_bar=TopBar user_info_addon_btn=RelativeLayout "
			+ "user_info_change_child_info_btn=Button user_info_child_avatar=ImageView "
			+ "user_info_child_avatar_btn=RelativeLayout user_info_child_birthday=TextView "
			+ "user_info_child_birthday_btn=RelativeLayout user_info_child_class_box=LinearLayout "
			+ "user_info_child_name=TextView user_info_child_sex=TextView "
			+ "user_info_child_sex_btn=RelativeLayout user_info_child_signature_btn=RelativeLayout "
			+ "user_info_child_signature_tv=TextView user_info_flower_num=TextView",
		"user_info_child_class_info_item: =LinearLayout child_class_info=TextView "
			+ "child_class_info_2=TextView child_class_info_bg=RelativeLayout child_class_info_title=TextView",
		"user_info_parent: avatar_camera_btn=Button avatar_cancel_btn=Button avatar_photos_btn=Button "
			+ "pop_layout=LinearLayout top_bar=TopBar user_info_child_btn=RelativeLayout "
			+ "user_info_child_name=TextView user_info_level=TextView user_info_level_btn=RelativeLayout "
			+ "user_info_name=TextView user_info_name_btn=RelativeLayout user_info_sex=TextView "
			+ "user_info_sex_btn=RelativeLayout user_info_sign=TextView user_info_sign_btn=RelativeLayout",
		"verify_dailog: input_cancel=Button input_editext=EditText input_ok=Button",
		"welcome:",
		"widget_version_dailog: adjust_view_1=View adjust_view_2=View btn_cancel=Button btn_ok=Button "
			+ "function_btn_layout=LinearLayout tv_progress=Button version_update_context=TextView",
	};

	private static final String[] PACKAGES = { "android.widget.", "android.view.", "android.webkit.",
			"android.support.v4.view.", "com.obnolio.xiaoxuntong.cq.widget.",
			"com.obnolio.xiaoxuntong.cq.widget.wheelview.", "uk.co.senab.photoview." };

	@Test
	public void everyLayoutHasTheViewsTheCodeLooksUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Resources res = context.getResources();
		LayoutInflater inflater = LayoutInflater.from(context);
		String pkg = context.getPackageName();
		List<String> faults = new ArrayList<String>();
		for (String entry : LOOKUPS) {
			String name = entry.substring(0, entry.indexOf(':'));
			int layout = res.getIdentifier(name, "layout", pkg);
			if (layout == 0) {
				faults.add(name + ": no such layout");
				continue;
			}
			View root;
			if (name.equals("top")) {
				// <merge> inflated into the TopBar itself
				root = new RelativeLayout(context);
				inflater.inflate(layout, (RelativeLayout) root, true);
			} else {
				root = inflater.inflate(layout, new FrameLayout(context), false);
			}
			String lookups = entry.substring(entry.indexOf(':') + 1).trim();
			if (lookups.isEmpty()) {
				continue;
			}
			for (String lookup : lookups.split(" ")) {
				String id = lookup.substring(0, lookup.indexOf('='));
				String cast = lookup.substring(lookup.indexOf('=') + 1);
				View view = id.isEmpty() ? root : root.findViewById(res.getIdentifier(id, "id", pkg));
				if (view == null) {
					faults.add(name + ": no view " + id);
				} else if (!classOf(cast).isInstance(view)) {
					faults.add(name + ": " + id + " is " + view.getClass().getName() + ", code casts to " + cast);
				}
			}
		}
		assertTrue(faults.toString(), faults.isEmpty());
	}

	private static Class<?> classOf(String simpleName) throws ClassNotFoundException {
		for (String p : PACKAGES) {
			try {
				return Class.forName(p + simpleName);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new ClassNotFoundException(simpleName);
	}
}
