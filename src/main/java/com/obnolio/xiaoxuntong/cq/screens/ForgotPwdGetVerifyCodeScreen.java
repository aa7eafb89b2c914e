/*
 * First step of both password flows: takes a phone number and requests a verification code.
 * engine.forgotPwdFromLogin picks the request: PASSWORD_RESET with operaType 1 for the login
 * forgot-password path, or ACCOUNT with operaType 5 otherwise. handleMessage accepts either reply.
 * On errorCode 0 it stores the entered number in SettingManager, starts vericodeTimeHandler and
 * switches to state 38; otherwise it shows the server error. Both the top-bar back button and
 * onBack go through returnToPreviousScreen, which sets engine.keepInput before goBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.AccountOperation;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.PasswordChange;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.SettingManager;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ForgotPwdGetVerifyCodeScreen extends BaseFragment implements View.OnClickListener
{	
	private EditText  phoneNumberInput = null;
	private Button confirmBtn = null;
	private String phoneCache = null;
	private TextView tipText = null;

	
	/**
	 * 检查电话号码的合法性
	 */
	private boolean validatePhoneNumber(){
		String input = phoneNumberInput.getText().toString();
		if ((input == null) || ("".equals(input))){
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_check_phone_number_not_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!checkPhoneNumberValid(input)){
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_phone_number), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 请求验证码，用于修改密码
	 */
	private void requestVerifyCodeForChangePwd(){
		Log.notice("dcc", "change pwd, getVerifyCode");
		// The entered number travels as newPhone. A null encode result queues nothing and shows no
		// message.
		AccountOperation pro = new AccountOperation();
		pro.command = Commands.ACCOUNT;
		pro.operaType = 5;
		pro.newPhone = phoneNumberInput.getText().toString();  
		byte [] data = pro.encode();
		if (data!= null){
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * 请求验证码，用于忘记密码
	 */
	private void requestVerifyCodeForForgotPwd(){		
		Log.notice("dcc", "login forgot pwd, getVerifyCode");
		// Same phone input, but sent as phoneNum in a PASSWORD_RESET packet.
		PasswordChange pro = new PasswordChange();
		pro.command = Commands.PASSWORD_RESET;
		pro.operaType = 1;
		pro.phoneNum = phoneNumberInput.getText().toString();  
		byte [] data = pro.encode();
		if (data!= null){
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * engine.keepInput is set before goBack, so a resumed screen that reads the flag can keep its
	 * input.
	 */
	public void returnToPreviousScreen(){
		engine.keepInput = true;
		engine.goBack();
	}
	
	@Override
	public void refresh(boolean needIndicator) {
	}

	@Override
	public void handleMessage(Bundle bundle) {
		Log.notice("dcc", "SettingChangePwdGetVerificationCodeScreen handleMessage");
		Packet p = (Packet) bundle.get("pack");
		if (p instanceof AccountOperation) {
			AccountOperation pro = (AccountOperation) p;
			Log.notice("dcc", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			
			// Only operaType 5 is acted on here; any other operation type just shows errorInfo,
			// whatever its errorCode.
			switch (pro.operaType) {
				// 获取验证码功能
				case 5:
					if (pro.errorCode == 0) {
						// 保存用户选中的手机号码
						String newPhoneNumber = phoneNumberInput.getText().toString();
						// SavePasswordScreen later reads this stored number from SettingManager as
						// phoneNum for the login reset, so it must be saved before moving on.
						SettingManager.getInstance().setPhoneNumber(newPhoneNumber);
						
						// 开始计时
						vericodeTimeHandler.sendEmptyMessage(0);
						
						engine.switchState(38);
					} else {
						Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
					}
					break;
					
				default:
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
					break;
			}
		}else if (p instanceof PasswordChange){
			PasswordChange pro = (PasswordChange) p;
			Log.notice("dcc", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			
			// 获取验证码功能
			switch (pro.operaType) {
			case 1:
				if (pro.errorCode == 0){
					// 保存用户选中的手机号码
					String newPhoneNumber = phoneNumberInput.getText().toString();
					SettingManager.getInstance().setPhoneNumber(newPhoneNumber);
					
					engine.switchState(38);
					
					// 开始计时
					vericodeTimeHandler.sendEmptyMessage(0);
				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onBack() {
		returnToPreviousScreen();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.setting_get_verification_code, container, false);
		TopBar tb = (TopBar) view.findViewById(ResourceIds.top_bar);
		tb.setMode(1);
		tb.getTilte().setText(StringRes.text_forgot_pwd);
		tb.getRightBtn().setVisibility(View.GONE);
		tb.getLeftBtn().setOnClickListener(new GetVerifyCodeBackListener(this));
		
		phoneNumberInput = (EditText) view.findViewById(ResourceIds.phone_number_et);
		// A non-empty engine.presetPhoneNumber wins; otherwise the session user's number is used.
		// onResume repeats this choice, so anything typed before leaving is replaced on return.
		if ((engine.presetPhoneNumber != null) && (!"".equals(engine.presetPhoneNumber))) {
			phoneNumberInput.setText(engine.presetPhoneNumber);
		} else {
			phoneNumberInput.setText(UserDirectoryManager.getInstance().getSession().getPhoneNumber());
		}
		tipText = (TextView) view.findViewById(ResourceIds.input_tip_tv);
		tipText.setText(StringRes.tip_find_pwd_get_verify_code);
		
		confirmBtn = (Button) view.findViewById(ResourceIds.confirm_btn);
		confirmBtn.setOnClickListener(this); 
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (v == confirmBtn) {
			if (validatePhoneNumber()) {
				if (checkNetConnected()) {
					// Validation and the network check must both pass before anything is sent. The
					// flag then decides whether the reply arrives as PasswordChange or
					// AccountOperation.
					if (engine.forgotPwdFromLogin) {
						requestVerifyCodeForForgotPwd();
					} else {
						requestVerifyCodeForChangePwd();
					}
				}
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if ((engine.presetPhoneNumber != null) && !("".equals(engine.presetPhoneNumber))){
			phoneNumberInput.setText(engine.presetPhoneNumber);
		}else {
			phoneNumberInput.setText(UserDirectoryManager.getInstance().getSession().getPhoneNumber());
		}
		
		// Registers confirmBtn with the base class and refreshes its state on every resume.
		setVerifyCodeBtn(confirmBtn);
		refreshConfirmBtn();
	}
}
