/*
 * Collects a new phone number and asks the server to send a verification code to it. A confirm
 * click runs validation and the network check, then stores the number both in the phoneNumber
 * field and in SettingManager, where VerifyCodeScreen later reads it. It then queues an
 * AccountOperation of type 2. The reply comes back through handleMessage: success clears keepInput
 * and moves the engine to state 34, and failure shows the server's errorInfo.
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
import com.obnolio.xiaoxuntong.cq.setting.SettingManager;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangePhoneGetCodeScreen extends BaseFragment implements View.OnClickListener {
	
	private EditText phoneNumberEt	= null;
	private Button confirmBtn = null;
	
	/**
	 * Last number submitted by confirm; it stays null until a valid number is sent, and
	 * getPhoneNumber returns it.
	 */
	private String phoneNumber = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		if (view == confirmBtn) {
			// Validation runs first, so an invalid number toasts without any network check; both
			// must pass before anything is stored or sent.
			if (validatePhoneInput() && checkNetConnected()) {
				
				String phoneNum = phoneNumberEt.getText().toString();
				
				phoneNumber = phoneNumberEt.getText().toString();
				
				// Stored before the request is queued, so the number is in SettingManager even if
				// the server later rejects it.
				SettingManager.getInstance().setPhoneNumber(phoneNum);
				requestVerifyCode();
			}
		}
	}
	
	/**
	 * Stops at the first failing rule so only one toast shows: empty text gives the not-empty tip,
	 * otherwise checkPhoneNumberValid from the base class decides.
	 */
	private boolean validatePhoneInput() {
		boolean ret = true;

		String phoneNum = phoneNumberEt.getText().toString();
		if (phoneNum == null || "".equals(phoneNum)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_check_phone_number_not_empty), Toast.LENGTH_SHORT).show();
			ret = false;
			return ret;
		}

		if (!checkPhoneNumberValid(phoneNum)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_phone_number), Toast.LENGTH_SHORT).show();
			ret = false;
		}
		
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		
		View rootView = inflater.inflate(LayoutRes.setting_get_verification_code, container, false);

		// top bar and add back listener
		TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);

		// set all elements
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_setting_chg_phone_number);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ChangePhoneBackListener(this));

		phoneNumberEt = (EditText) rootView.findViewById(ResourceIds.phone_number_et);
		
		confirmBtn = (Button) rootView.findViewById(ResourceIds.confirm_btn);
		confirmBtn.setOnClickListener(this);

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Each screen's goBack sets keepInput true before engine.goBack, so a screen resumed by
		// going back keeps its typed number; any other arrival clears it.
		if (engine.keepInput == false) {
			phoneNumberEt.setText("");
		}
		
		setVerifyCodeBtn(confirmBtn);
		
		refreshConfirmBtn();
	}

	@Override
	public void refresh(boolean isForeGround) {
		
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public void handleMessage(Bundle bundle) {
		Log.notice("dcc", "SettingChangePhoneGetVerificationCodeScreen handleMessage");
		
		// Replies arrive in the bundle under the key "pack"; packets that are not AccountOperation
		// are ignored.
		Packet packet 							= (Packet) bundle.get("pack");
		if(packet instanceof AccountOperation){
			AccountOperation pro 				= (AccountOperation) packet;
			Log.notice("dcc", "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			// Only a type 2 reply, which answers requestVerifyCode, can succeed; any other type
			// just shows its errorInfo.
			if(pro.operaType == 2){
				if (pro.errorCode == 0) {
					// Cleared before switching so that the next screen's onResume starts with
					// empty input.
					engine.keepInput = false;
					
					vericodeTimeHandler.sendEmptyMessage(0);
					
					engine.switchState(34);
					
				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void goBack() {

		engine.keepInput = true;
		
		engine.goBack();
	}
	
	private void requestVerifyCode() {
		
		Log.notice("dcc", "getVerifyCode");
		
		AccountOperation pro = new AccountOperation();
		pro.command = Commands.ACCOUNT;
		pro.operaType = 2;
		pro.newPhone = phoneNumberEt.getText().toString();

		// If encode returns null, nothing is queued and the user sees no message.
		byte[] dataBytes = pro.encode();
		if (dataBytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, dataBytes);
			engine.enqueue(req);
		}
	}
}
