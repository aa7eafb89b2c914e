/*
 * Asks for the current password and sends it for checking before the phone number can be changed.
 * A confirm click checks that the field is not empty and that the network is up, then
 * checkOldPassword queues an AccountOperation with operation type 1. handleMessage moves the
 * engine to state 33 when that check succeeds and otherwise shows the reply's error text. The
 * engine's shared keepInput flag decides whether onResume clears the password: going back sets it,
 * a successful check clears it.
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
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

/**
 * 
 * 
 * 修改手机号时验证旧密码界面
 *
 */
public class ChangePhoneCheckOldPwdScreen extends BaseFragment implements View.OnClickListener{
	
	private EditText oldPasswordEt = null;
	
	private Button confirmButton = null;

	/**
	 * Returns false for an empty field; any non-empty text, even spaces, counts as filled.
	 */
	private boolean isPasswordFilled() {
		String oldPassword = oldPasswordEt.getText().toString();
		if (oldPassword == null || "".equals(oldPassword)) {
			return false;
		}
		return true;
	}

	private void checkOldPassword() {
		Log.debug("dcc", "checkPwd");

		AccountOperation req = new AccountOperation();
		req.command = Commands.ACCOUNT;
		// Operation type 1 is the same value handleMessage tests to recognise this request's
		// reply.
		req.operaType = 1;
		req.pwd = oldPasswordEt.getText().toString();
		byte[] send = req.encode();
		if (send != null) {
			engine.enqueue(new ServiceRequest(1,
					0L, send));
		}
	}
	
	/**
	 * 返回
	 */
	public void proceedToNextStep(){
		// Set before goBack so the screen resumed next keeps its typed input instead of clearing
		// it in onResume.
		engine.keepInput = true;
		engine.goBack();
	}
	
	@Override
	public void handleMessage(Bundle data) {
		Log.debug("dcc", "SettingChangePhoneCheckOldPwdScreen handleMessage");

		Packet obj = (Packet) data.get("pack");

		if (obj instanceof AccountOperation) {
			AccountOperation pro = (AccountOperation) obj;
			Log.debug("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo="
					+ pro.errorInfo);
			if (pro.operaType == 1) {
				if(pro.errorCode == 0){
					// Cleared before switching so the next screen's onResume sees it false and
					// starts with empty input.
					engine.keepInput = false;
					engine.switchState(33);
				}
				else{
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
			}else{
				// Replies for any other operation type only show their errorInfo.
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void refresh(boolean show) {

	}

	@Override
	public void onActivityResult(int req, int res, Intent i) {
	}
	
	@Override
	public void onBack() {
		// System back takes the same path as the top-bar back button, so keepInput is set either
		// way.
		proceedToNextStep();
	}

	@Override
	public void onClick(View v) {
		if(v == confirmButton){
			if(isPasswordFilled()){
				if(checkNetConnected()){
					checkOldPassword();
				}
			}
			else{
				Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_pwd_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.setting_change_phone_check_old_pwd,
				container, false);
		TopBar topBar = (TopBar)v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
        topBar.getTilte().setText(StringRes.text_setting_chg_phone_number);
        topBar.getRightBtn().setVisibility(View.GONE);
        
		topBar.getLeftBtn().setOnClickListener(new OldPwdBackListener(this));
		
		oldPasswordEt = (EditText)v.findViewById(ResourceIds.old_password_et);
		confirmButton = (Button)v.findViewById(ResourceIds.confirm_btn);
		confirmButton.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Empties the field unless the last back move told the engine to keep input.
		if(!engine.keepInput){
			oldPasswordEt.setText("");
		}
	}

}
