/*
 * Each int array lists attribute ids, and the int constants named after it with an underscore are
 * positions inside that array, so array[constant] picks out one attribute id by name.
 */
package com.obnolio.xiaoxuntong.drawable;

/**
 *<pre>
 * 样式信息
 * </pre>
 */
public final class Styleable {
	/**
	 * Every index constant must stay below its array's length. RoundAngleImageView has two
	 * entries, so its constants may only be 0 and 1.
	 */
	public static final int[] RoundAngleImageView = { 0x7f01000f, 0x7f010010 };
	public static final int RoundAngleImageView_roundWidth = 0;
	public static final int RoundAngleImageView_roundHeight = 1;

	/**
	 * Panel_openedHandle is 6 and Panel_closedHandle is 7, even though closedHandle is declared
	 * first. Panel[Panel_closedHandle] is therefore 0x7f010007.
	 */
	public static final int[] Panel = { 0x7f010000, 0x7f010001, 0x7f010002,
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007 };
	public static final int Panel_animationDuration = 0;
	public static final int Panel_position = 1;
	public static final int Panel_handle = 2;
	public static final int Panel_content = 3;
	public static final int Panel_linearFlying = 4;
	public static final int Panel_weight = 5;
	public static final int Panel_closedHandle = 7;
	public static final int Panel_openedHandle = 6;

	public static final int[] SmoothButton = { 0x7f010008, 0x7f010009,
			0x7f01000a, 0x7f01000b };
	public static final int SmoothButton_transitionDrawable = 0;
	public static final int SmoothButton_transitionDrawableLength = 1;
	public static final int SmoothButton_transitionTextColorUp = 2;
	public static final int SmoothButton_transitionTextColorDown = 3;

	/**
	 * Switcher reuses 0x7f010000 at index 0, the same id as Panel at index 0, and the constant for
	 * it in each group is named animationDuration. Switcher[Switcher_idleTimeout] is 0x7f01000c.
	 */
	public static final int[] Switcher = { 0x7f010000, 0x7f01000c, 0x7f01000d,
			0x7f01000e };
	public static final int Switcher_animationDuration = 0;
	public static final int Switcher_idleTimeout = 1;
	public static final int Switcher_decreaseButton = 2;
	public static final int Switcher_increaseButton = 3;

}
