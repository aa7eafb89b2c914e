/*
 * Holds int identifiers for array resources, grouped by screen: settings and identity choices, SMS
 * card choice, recharge units, feedback kinds, font settings, quick messages and message
 * filtering. Each field is a compile-time constant inlined into its readers, so a changed value
 * needs those readers recompiled.
 */
package com.obnolio.xiaoxuntong.drawable;

public final class ArrayRes {
	
    /** 
     * 设置页面信息，学生 家长 身份 选择相关信息
     */
    public static final int setting_teach_info_kinds_names=0x7f050000;//教育信息名称
    public static final int setting_teach_info_kinds_values=0x7f050001;//教育信息编码
    public static final int setting_child_info_kinds_names=0x7f050002;//学生信息名称
    public static final int setting_identity_kinds_names=0x7f05000a;//身份信息名称
    
    /**
     * 选择短信卡 选择相关信息
     */
    public static final int array_select_mobile_card_kind_name = 0x7f050003;
    public static final int array_select_mobile_card_kind_value = 0x7f050004;
    
    
    /**
     * 充值相关信息
     */
    public static final int array_recharge_card_unit_name = 0x7f050006;
    
    /**
     * 意见反馈类型
     */
    public static final int array_select_feedback_kind_name=0x7f050005;
    
    public static final int array_font_set_name=0x7f050007;
    
    /**
     * 从快捷消息列表中选择
     */
    public static final int quick_message_list = 0x7f050008;
    
    /**
     * 拦截短信
     */
    public static final int filter_message_list = 0x7f050009;
}
