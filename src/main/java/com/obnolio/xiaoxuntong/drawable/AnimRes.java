/*
 * Groups animation identifiers as public static final int constants by use: entering, sliding in,
 * exiting, sliding out, popup windows, and a few single effects. Each is a compile-time constant,
 * so Java copies its value into every class that reads it, and a changed value only takes effect
 * once those classes are recompiled. The class has no methods or state.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class AnimRes {
	/* 进入动画 */
    public static final int enter_righttoleft = 0x7f040003;//进入动画right to left
    public static final int enter_lefttoright = 0x7f040002;//进入动画left to right
    /* 出现动画 */
    public static final int slide_in_up = 0x7f040013;//从下进入
    
    public static final int slide_in_down = 0x7f040012;//从上进入
    
    /* 退出动画 */
    public static final int layout_anim_exit_righttolieft = 0x7f040006;//退出动画right to left
    public static final int exit_lefttoright = 0x7f040004;//退出动画left to right
    public static final int exit_righttolieft = 0x7f040005;//退出动画right to left
    
    /* 消失动画 */
    public static final int slide_out_up = 0x7f040015;
    public static final int slide_out_down = 0x7f040014;
    public static final int corners_anim = 0x7f040001;//圆角动画
    public static final int scale_anim = 0x7f040011;//缩放
    
    public static final int anim_point = 0x7f040000;   
    
    public static final int msg_audio_playing_anim = 0x7f040007;   
    public static final int msg_audio_playing_me_anim = 0x7f040008;   
    
    /**
     * 弹出窗口 动画
     * */
    public static final int popup_anim_in = 0x7f040009;
    public static final int popup_anim_out = 0x7f04000c;
    public static final int popup_anim_left_in = 0x7f04000a;
    public static final int popup_anim_left_out = 0x7f04000b;
    public static final int popup_anim_right_in = 0x7f04000d;
    public static final int popup_anim_right_out = 0x7f04000e;
    public static final int popup_anim_scale_in = 0x7f04000f;
    public static final int popup_anim_scale_out = 0x7f040010;
}
