/*
 * All five reply fields are strings, and a key missing from the JSON leaves its field null.
 */
package com.obnolio.xiaoxuntong.cq.login;

/**
 * 登录时验证码返回json的映射实体类
 * 
 *
 */
public class LoginVerifyCodeInfo {
	public  String error_code;
	public  String error_msg;
	public  String flag;
	public  String ticket;
	public  String isCode;
}
