/*
 * Second step of both password flows: takes a new password twice and submits it. onClick validates
 * the pair and checks the network. engine.forgotPwdFromLogin then picks either a PASSWORD_RESET
 * operaType 3 request, carrying the phone number saved in SettingManager, or an ACCOUNT operaType
 * 7 request. handleMessage handles each reply. On success it shows a message, updates or deletes
 * the stored user, clears engine.keepInput and switches to state 1; on failure it shows the server
 * error. engine.keepInput decides whether onResume clears the two fields.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.protocol.AccountOperation;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.PasswordChange;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.SettingManager;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SavePasswordScreen extends BaseFragment implements View.OnClickListener
{
	private EditText  newPasswordInput = null;
	private EditText  confirmPasswordInput = null;
	private Button confirmBtn = null;
	private UserInfo userInfo = null;
	private String phoneCache = null;

	// 密码须为6到20位，且同时包含数字和字母
	private boolean isPasswordStrong(String editStr)
	{ 
		// Both lookaheads scan the whole text for at least one digit and at least one ASCII
		// letter, and matches() requires the full text to be 6 to 20 characters long. "abc123"
		// passes, "abcdef" fails for lacking a digit, and "a1b2" fails for having only four
		// characters.
		Pattern p = Pattern.compile("((?=.*[0-9])(?=.*[a-zA-Z]).{6,20})");
		Matcher m = p.matcher(editStr);
		if (m.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 当用户更改密码时，检查新密码和确认密码同时不能为空，且一致
	 * @return true-输入合法，false-输入不合法
	 */
	private boolean validateInputs(){
		// Checks run in a fixed order: empty new password, empty confirmation, mismatch, then
		// strength. The first failure shows its toast and stops. Nothing is trimmed, so a space
		// counts as part of the password.
		String newPwd = newPasswordInput.getText().toString();
		if ((newPwd==null) || ("".equals(newPwd))){
			Toast.makeText(engine.getActivity(), getString(StringRes.check_new_pwd_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		String newPwdConfirm = confirmPasswordInput.getText().toString();
		if ((newPwdConfirm==null) || ("".equals(newPwdConfirm))){
			Toast.makeText(engine.getActivity(), getString(StringRes.check_confirm_new_pwd_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (!(newPwd.equals(newPwdConfirm))){
			Toast.makeText(engine.getActivity(), getString(StringRes.check_new_pwd_and_confirm_error), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Testing the confirmation is the same as testing the new password, since the two are
		// equal at this point.
		if (!isPasswordStrong(newPwdConfirm))
		{
			Toast.makeText(engine.getActivity(), getString(StringRes.check_pwd_strong_tip), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}

	/**
	 * 当用户更改密码时，保存新密码
	 */
	private void submitNewPassword(){
		// 用户修改自己密码
		Log.notice("dcc", "changeNewPwd");
		// Both fields are sent. A null encode result queues nothing and shows no message.
		AccountOperation pro = new AccountOperation();
		
		pro.command = Commands.ACCOUNT;
		pro.operaType = 7;
		pro.newPwd = newPasswordInput.getText().toString();
		pro.newConfirmPwd =  confirmPasswordInput.getText().toString();
		
		byte [] data = pro.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * 用户在登陆页面点击忘记密码后，保存新密码
	 */
	private void submitNewPasswordForLogin(){
		Log.notice("dcc", "login forgot pwd, loginChangeNewPwd");
		PasswordChange pro = new PasswordChange();
		pro.command = Commands.PASSWORD_RESET;
		pro.operaType = 3;
		pro.newPwd = newPasswordInput.getText().toString();
		pro.newPwdConfirm =  confirmPasswordInput.getText().toString();
		// The phone number comes from SettingManager, where the verification-code screen stored it
		// on success, not from this screen's inputs.
		pro.phoneNum = SettingManager.getInstance().getPhoneNumber();
		byte [] data = pro.encode();
		if (data!=null){
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	

	/**
	 * keepInput is set before goBack, and this screen's onResume keeps its fields whenever the
	 * flag is true.
	 */
	public void returnToPreviousScreen(){
		engine.keepInput = true;
		engine.goBack();
	}
	
	@Override
	public void refresh(boolean isNeedLoadingPromption) {
	}
	
	@Override
	public void handleMessage(Bundle bundle) {
		Log.notice("dcc", "SettingChangePwdSavePwdScreen handleMessage");
		Packet p = (Packet) bundle.get("pack");
		if (p instanceof AccountOperation) {
			AccountOperation pro = (AccountOperation) p;
			Log.notice("dcc", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			// Only operaType 7 is acted on. On success the session user takes SettingManager's
			// stored password and need-login flag 1, is saved to the database, and prepareReLogin
			// runs before the switch to state 1.
			switch (pro.operaType){
			// 保存新密码功能
			case 7:
				if(pro.errorCode == 0){
					UserInfo user = UserDirectoryManager.getInstance().getSession();
					user.setPassword(SettingManager.getInstance().getPassword());
					user.setNeedLogin(1);
					user.saveToDatabase(DatabaseHelper.getDatabase(), false);
					
					Toast.makeText(engine.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
					prepareReLogin();
					
					// Clearing the flag means the next onResume of this screen empties both
					// fields.
					engine.keepInput = false;
					engine.switchState(1, false);
				}else{
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				Toast.makeText(engine.getActivity(), pro.errorInfo,Toast.LENGTH_SHORT).show();
				break;
			}
		}else if (p instanceof PasswordChange){
			PasswordChange pro = (PasswordChange) p;
			Log.notice("dcc", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			// Only operaType 3 is acted on; any other operation type just shows errorInfo.
			switch (pro.operaType){
			// 在登陆页面修改忘记之密码
			case 3:
				if(pro.errorCode == 0){

					Toast.makeText(engine.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
					// On success the stored user info is deleted and the directory manager
					// released before keepInput is cleared and the engine switches to state 1.
					UserDirectoryManager.getInstance().deleteUserInfo();
					UserDirectoryManager.getInstance().release();
					
					engine.keepInput = false;
					engine.switchState(1, false);
				}else{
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
	public void onBack() 
	{
		returnToPreviousScreen();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.setting_change_phone_save_pwd, container, false);

		userInfo = UserDirectoryManager.getInstance().getSession();
		
		TopBar tb = (TopBar) view.findViewById(ResourceIds.top_bar);
		tb.setMode(1);
		tb.getTilte().setText(StringRes.text_forgot_pwd);
		tb.getRightBtn().setVisibility(View.GONE);
		tb.getLeftBtn().setOnClickListener(new SavePasswordBackListener(this));
		
		newPasswordInput = (EditText) view.findViewById(ResourceIds.new_password_et);
		confirmPasswordInput = (EditText) view.findViewById(ResourceIds.confirm_password_et);
		
		confirmBtn = (Button) view.findViewById(ResourceIds.confirm_btn);
		confirmBtn.setOnClickListener(this); 
		return view;
	}
	
	@Override
	public void onClick(View v) {
		if (v == confirmBtn){
			if (validateInputs()) {
				if (checkNetConnected()) {
					// Same flag the verification-code screen uses, so both steps stay in the same
					// flow.
					if (engine.forgotPwdFromLogin) {
						submitNewPasswordForLogin();
					} else {
						submitNewPassword();
					}
				}
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Fields are cleared unless engine.keepInput is true. returnToPreviousScreen sets the
		// flag, and both success paths reset it to false.
		if (!engine.keepInput) {
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
		}
	}
}
