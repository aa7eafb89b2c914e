/*
 * Holds int identifiers for colors, grouped by area: base colors and backgrounds, top bar, tab
 * bar, popup menu, search, password help, receiver selection, list dividers and forum pages. The
 * fields are compile-time constants, so their values are copied into reading classes when those
 * are compiled.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class ColorRes {
	/** 主要色和大背景 */
	public static final int white = 0x7f070007;
	public static final int black = 0x7f070001;
	/**
	 * light_grey (0x7f070004) and lightgrey (0x7f070005) are separate entries, as are grey
	 * (0x7f070002), grey1 (0x7f070003) and gray (0x7f070006), so near-identical names give
	 * different values and must be chosen by the value needed.
	 */
	public static final int light_grey = 0x7f070004;
	public static final int background_gray = 0x7f07000c;
	public static final int contact_detail_gray_color = 0x7f07001f;
	public static final int contact_detail_black_color = 0x7f070020;
	public static final int background = 0x7f070008;
	public static final int gray = 0x7f070006;
	public static final int transparent = 0x7f070000;
	public static final int grey1 = 0x7f070003;
	/**
	 * The four c_*_to_white entries take the consecutive values 0x7f070021 to 0x7f070024.
	 */
	public static final int c_blank_to_white=0x7f070021;
	public static final int c_grey_to_white=0x7f070022;
	public static final int c_lightgrey_to_white=0x7f070023;
	public static final int c_num_to_white   =0x7f070024;
	public static final int list_item_color = 0x7f07000d;
	//顶部背景栏
	public static final int page_topbar_bg_color = 0x7f070010;
	public static final int lightgrey = 0x7f070005;
	public static final int grey = 0x7f070002;
	//顶部标题栏
	public static final int page_topbar_title_color = 0x7f07000f;
	public static final int page_bg_color  = 0x7f07000e;
	
	//底部背景栏
	public static final int page_tabbar_title_highlight_color = 0x7f070011;
	public static final int page_tabbar_title_normal_color = 0x7f070012;
	
	//浮动菜单
	public static final int popmenu_text_color = 0x7f070013;
	
	//查找
	public static final int search_bar_bg_color = 0x7f070014;
	//忘记密码
	public static final int forgot_pwd_color_blue = 0x7f070015;
	public static final int trans_grey = 0x7f070009;
	//选择收信人
	public static final int select_receiver_title_text_color = 0x7f070016;
	public static final int grid_view_pressed_color = 0x7f070017;
	
	public static final int listview_divider_color = 0x7f070018;
	public static final int rich_txt_gray_color = 0x7f070019;
	public static final int forum_topic_author_name_color = 0x7f07001a;
	public static final int forum_topic_time_color = 0x7f07001b;
	public static final int forum_topic_content_color = 0x7f07001c;
	public static final int forum_page_bg_color  = 0x7f07001d;
	public static final int forum_content_gray_color = 0x7f07001e;
	/**
	 * forum_comment_author_color1 (0x7f07000a) sits below forum_comment_author_color (0x7f07000b)
	 * in value; the suffix says nothing about order.
	 */
	public static final int forum_comment_author_color = 0x7f07000b;
	public static final int forum_comment_author_color1 = 0x7f07000a;
	
	}
