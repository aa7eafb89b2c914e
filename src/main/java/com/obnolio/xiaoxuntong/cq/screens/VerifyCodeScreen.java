/*
 * Handles verification codes for two flows chosen by engine.forgotPwdFromLogin: resetting a
 * forgotten password, sent as PasswordChange packets, or the settings change path, sent as
 * AccountOperation packets. The layout's confirm button requests a code (type 1 or 5) for the
 * number stored in SettingManager, and the top bar's confirm button submits the typed code (type 2
 * or 6) through onConfirm. handleMessage matches each reply by packet class and type: a successful
 * code request posts to vericodeTimeHandler, a successful check moves to state 39, and failures
 * toast the server's errorInfo.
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
import com.obnolio.protocol.PasswordChange;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.Commands;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.SettingManager;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class VerifyCodeScreen extends BaseFragment implements View.OnClickListener {

	private TextView inputTipTv = null;
	private EditText codeEt = null;
	private Button confirmBtn = null;

	/**
	 * An empty code toasts the not-empty tip; a filled code with no network sends nothing.
	 */
	final void onConfirm() {
		if (isCodeFilled()) {
			if (checkNetConnected()) {
				// The flag is read at click time, so it must still match the flow that requested
				// the code; ChangePwdScreen, for one, sets it false before entering.
				if (engine.forgotPwdFromLogin) {
					checkVerifyCodeForReset();
				} else {
					checkVerifyCodeForChange();
				}
			}
		} else {
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_check_verify_code_not_empty), Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isCodeFilled() {
		boolean ret = true;

		String vericode = codeEt.getText().toString();
		if (vericode == null || "".equals(vericode)) {
			ret = false;
			return ret;
		}

		return ret;
	}

	private void checkVerifyCodeForChange() {

		Log.notice("dcc", "changepwd, checkVerifyCode");

		AccountOperation pro = new AccountOperation();
		pro.command = Commands.ACCOUNT;
		pro.operaType = 6;
		// Only the code is sent here, while checkVerifyCodeForReset also sends the phone number.
		pro.verifyCode = codeEt.getText().toString();

		byte[] dataBytes = pro.encode();
		// Every request here is queued only when encode returns bytes; a null result sends nothing
		// and shows nothing.
		if (dataBytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, dataBytes);
			engine.enqueue(req);
		}
	}

	private void checkVerifyCodeForReset() {

		Log.notice("dcc", "login forgot pwd, checkVerifyCode");

		PasswordChange pro = new PasswordChange();
		pro.command = Commands.PASSWORD_RESET;
		pro.operaType = 2;
		// Taken from SettingManager, the same source the type 1 request used, so both requests
		// name one number unless it changes in between.
		pro.phoneNum = SettingManager.getInstance().getPhoneNumber();
		pro.verifyCode = codeEt.getText().toString();

		byte[] dataBytes = pro.encode();
		if (dataBytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, dataBytes);
			engine.enqueue(req);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		// The view test comes first, so checkNetConnected runs only for confirmBtn clicks.
		if (view == confirmBtn && checkNetConnected()) {
			if (engine.forgotPwdFromLogin) {
				requestCodeForReset();
			} else {
				requestCodeForChange();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

		View rootView = inflater.inflate(LayoutRes.setting_check_verification_code, container, false);

		// top bar and add back listener
		TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);

		// set all elements
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_forgot_pwd);
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setOnClickListener(new VerifyCodeConfirmListener(this));
		topBar.getLeftBtn().setOnClickListener(new VerifyCodeScreenBackListener(this));

		inputTipTv = (TextView) rootView.findViewById(ResourceIds.input_tip_tv);
		// The tip is formatted once, when the view is created, so it shows the number
		// SettingManager held then.
		inputTipTv.setText(getString(StringRes.tip_input_verification_code, SettingManager.getInstance().getPhoneNumber()));
		
		codeEt = (EditText) rootView.findViewById(ResourceIds.code_et);

		confirmBtn = (Button) rootView.findViewById(ResourceIds.confirm_btn);
		confirmBtn.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The code field survives only when this screen is resumed through a goBack that set
		// keepInput true.
		if (engine.keepInput == false) {
			codeEt.setText("");
		}
		
		setVerifyCodeBtn(confirmBtn);
		
		refreshConfirmBtn();
	}

	@Override
	public void refresh(boolean isForeGround) {
	}

	@Override
	public void handleMessage(Bundle bundle) {

		Log.notice("dcc", "SettingChangePwdCheckVerificationCodeScreen handleMessage");

		// Reply packets come in the bundle under "pack"; packets of any other class are ignored.
		Packet packet = (Packet) bundle.get("pack");
		if(packet instanceof AccountOperation){
			AccountOperation pro = (AccountOperation) packet;
			Log.notice("dcc", "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if(pro.operaType == 6){
				if (pro.errorCode == 0) {
					// Unlike the reset branch below, this success path switches to state 39
					// without clearing keepInput.
					engine.switchState(39);
				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
			} else if(pro.operaType == 5){
				if (pro.errorCode == 0) {
					// Type 5 answers requestCodeForChange; on success only message 0 is posted and
					// the screen stays.
					vericodeTimeHandler.sendEmptyMessage(0);
				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
		} else if(packet instanceof PasswordChange){
			PasswordChange pro = (PasswordChange) packet;
			Log.notice("dcc", "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if(pro.operaType == 2){
				if (pro.errorCode == 0) {
					
					// keepInput is cleared before switching to state 39, so a screen resumed next
					// that checks it starts with empty input.
					engine.keepInput = false;
					
					engine.switchState(39);
					
				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
				}
			} else if(pro.operaType == 1){
				// Type 1 answers requestCodeForReset; like type 5 above, success only posts
				// message 0.
				if (pro.errorCode == 0) {
					vericodeTimeHandler.sendEmptyMessage(0);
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
	
	// 忘记密码，获取验证码
	private void requestCodeForReset() {

		Log.notice("dcc", "login forgot pwd, getVerifyCode");

		// Type 1 carries just the phone number; type 2 in checkVerifyCodeForReset adds the typed
		// code.
		PasswordChange pro = new PasswordChange();
		pro.command = Commands.PASSWORD_RESET;
		pro.operaType = 1;
		pro.phoneNum = SettingManager.getInstance().getPhoneNumber();

		byte[] dataBytes = pro.encode();
		if (dataBytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, dataBytes);
			engine.enqueue(req);
		}
	}
	
	// 设置->修改密码->修改密码  后输入验证码
	private void requestCodeForChange() {

		Log.notice("dcc", "change pwd, getVerifyCode");

		// The stored number goes into newPhone, the same field ChangePhoneGetCodeScreen uses for
		// its type 2 request.
		AccountOperation pro = new AccountOperation();
		pro.command = Commands.ACCOUNT;
		pro.operaType = 5;
		pro.newPhone = SettingManager.getInstance().getPhoneNumber();

		byte[] dataBytes = pro.encode();
		if (dataBytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, dataBytes);
			engine.enqueue(req);
		}
	}

}
