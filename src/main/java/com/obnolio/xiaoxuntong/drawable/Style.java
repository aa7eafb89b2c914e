/*
 * Gives integer ids to named styles and themes as compile-time constants, which the compiler
 * copies into each class that reads them.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 * APP风格
 */
public final class Style {
	/**
	 * Fields are not declared in value order. The 21 values cover each number from 0x7f0a0000 to
	 * 0x7f0a0014 exactly once, so the lowest, AppBaseTheme, is listed fourth.
	 */
	public static final int popWindowLeftInOutStyle = 0x7f0a0007;
	public static final int popWindowRightInOutStyle = 0x7f0a0008;
	public static final int popWindowScaleInOutStyle = 0x7f0a0009;
	public static final int AppBaseTheme = 0x7f0a0000;
	public static final int AppTheme = 0x7f0a0001;
	public static final int DefaultEditText = 0x7f0a000a;
	/**
	 * MMEditText (0x7f0a000c) is one above MMLineEditText (0x7f0a000b), even though it is listed
	 * first.
	 */
	public static final int MMEditText = 0x7f0a000c;
	public static final int MMLineEditText = 0x7f0a000b;
	public static final int MMListCataText = 0x7f0a000d;
	public static final int ListItem = 0x7f0a000e;
	public static final int chat_text_date_style = 0x7f0a0010;
	public static final int chat_content_date_style = 0x7f0a0011;
	public static final int Theme_Start_teacher = 0x7f0a0012;
	public static final int Theme_Start_parent = 0x7f0a0013;
	public static final int avatar_image_scale = 0x7f0a0014;
	public static final int ContactSignature = 0x7f0a000f;

	public static final int MsgFontBig = 0x7f0a0003;

	public static final int MsgFontMiddle = 0x7f0a0004;

	public static final int MsgFontSmall = 0x7f0a0005;

	public static final int dialog_no_black = 0x7f0a0002;

	public static final int popuStyle = 0x7f0a0006;

}
