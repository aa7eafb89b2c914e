/*
 * Holds int identifiers for dimensions: avatar and thumbnail sizes, row and bar heights, settings
 * item spacing, forum layout, send-button sizing and popup widths. Each field is a compile-time
 * constant copied into its readers, and the class has no behavior.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class DimenRes {
	/**
	 * 头像相关尺寸
	 */
	public static final int setting_userinfo_avatar_dimen = 0x7f080006;//用户头像尺寸
	/**
	 * The base, _ldpi and _mdpi student avatar entries share one note but are three separate ids
	 * (0x7f080005, 0x7f080009, 0x7f08000a); nothing here picks one by screen density, so the
	 * caller must choose.
	 */
	public static final int setting_childinfo_avatar_dimen = 0x7f080005;//学生头像尺寸
	public static final int setting_childinfo_avatar_dimen_ldpi = 0x7f080009;//学生头像尺寸  
	public static final int setting_childinfo_avatar_dimen_mdpi = 0x7f08000a;//学生头像尺寸
	/**
	 * 学生信息展示栏高度
	 */
	public static final int contact_info_height_dimen = 0x7f08000b;//学生信息展示栏的高度
	/**
	 * 联系人信息中的条目高度
	 */
	public static final int ConversationItemHeight =0x7f08000c; 
	/**
	 * 设置信息中 设置选项的高度
	 */
	public static final int setting_preference_height = 0x7f08000e; 
	public static final int setting_preference_confirm_btn_height = 0x7f08000f; 
	/**
	 * 联系人中字母顶格栏
	 */
	public static final int contact_letter_item_height = 0x7f080012; 
	
	/**
	 * 头像的裁剪尺寸
	 */
	public static final int clip_avatar_dimen = 0x7f080014;
	/**
	 * 图片显示的缩放尺寸
	 */
	public static final int preview_image_dimen = 0x7f080015;
	/**
	 * 时间选择器中的字号
	 */
	public static final int pick_date_font_size = 0x7f080016;
	
	/**
	 * 分割线的高度
	 */
	public static final int topic_detail_divider_height = 0x7f080017;
	
	/**
	 * The message rich-text thumbnail sizes are three separate ids: large 0x7f08001a, small
	 * 0x7f080019 and normal 0x7f080018 further down.
	 */
	public static final int msg_richtext_image_large_thumb_dimen = 0x7f08001a;
	public static final int msg_richtext_image_thumb_small_dimen = 0x7f080019;
	public static final int contact_avatar_thumb_dimen = 0x7f080013;
	public static final int forum_list_item_height=0x7f080008;
	public static final int round_avatar_corner_dimen=0x7f080007;
	public static final int forum_notice_thumb_dimen = 0x7f080004;
	public static final int forum_image_clip_dimen=0x7f080003;
	public static final int forum_notice_radio_btn_font_size = 0x7f08000d;
	public static final int forum_layout_margin_top = 0x7f080000;
	public static final int forum_image_thumb_dimen = 0x7f080001;
	public static final int forum_avatar_thumb_dimen = 0x7f080002;
	
	/**
	 * preference_item_padding_adjust (0x7f080024) is a separate id from the base padding
	 * (0x7f080020), not derived from it.
	 */
	public static final int preference_item_padding = 0x7f080020;
	public static final int preference_item_padding_adjust = 0x7f080024;
	public static final int preference_item_text_size = 0x7f080021;
	public static final int preference_item_text_margin_top = 0x7f080022;
	public static final int preference_item_text_margin_left = 0x7f080023;
	
	public static final int title_btn_send_sms_text_size = 0x7f08001f;
	
	public static final int title_btn_send_sms_padding = 0x7f08001e;
	
	public static final int title_btn_send_sms_height = 0x7f08001d;
	public static final int group_select_pop_window_width = 0x7f08001b;
	
	public static final int msg_mass_status_pop_window_width = 0x7f080010;
	
	public static final int msg_mass_status_offset = 0x7f080011;
	
	public static final int msg_richtext_image_thumb_normal_dimen = 0x7f080018;
	
	public static final int classes_icon_dimen = 0x7f08001c;
}
