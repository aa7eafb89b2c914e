/*
 * Sends a verification code to the phone number held in SettingManager, checks the code the user
 * types, and then switches the session to that number. The in-layout confirm button asks for a
 * code (AccountOperation type 2), while the top-bar right button submits the typed code (type 3)
 * through submitVerifyCode. handleMessage tells the two replies apart by operaType: a sent code
 * notifies vericodeTimeHandler, and an accepted code saves the number, marks the session for login
 * and moves the engine to state 1. The engine's keepInput flag decides whether onResume clears the
 * code field.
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
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.SettingManager;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

/**
 * 
 * 
 * 修改手机号时验证验证码界面
 * 
 */
public class ChangePhoneCheckVerifyCodeScreen extends BaseFragment implements
		View.OnClickListener {

	private TextView inputTipTv = null;

	private EditText codeEt = null;

	private Button confirmButton = null;

	/**
	 * Package-private and final so VerifyCodeSubmitListener can call it; an empty field gets a
	 * message, otherwise a network check comes before sending.
	 */
	final void submitVerifyCode() {
		if (isCodeFilled()) {
			if (checkNetConnected()) {
				checkVerifyCode();
			}
		} else {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_input_check_verify_code_not_empty),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void requestVerifyCode() {
		Log.debug("dcc", "getVerifyCode");

		AccountOperation req = new AccountOperation();
		req.command = Commands.ACCOUNT;
		req.operaType = 2;
		// 手机号
		req.newPhone = SettingManager.getInstance().getPhoneNumber();
		byte[] send = req.encode();
		if (send != null) {
			engine.enqueue(new ServiceRequest(1, 0L,
					send));
		}

	}

	/**
	 * Returns false only for empty text; length or digits are not checked here.
	 */
	private boolean isCodeFilled() {
		String code = codeEt.getText().toString();
		if (code == null || "".equals(code)) {
			return false;
		}
		return true;
	}

	// 校验验证码
	private void checkVerifyCode() {
		Log.debug("dcc", "checkVerifyCode");
		AccountOperation req = new AccountOperation();
		req.command = Commands.ACCOUNT;
		// Type 3 matches the branch in handleMessage that applies the new number.
		req.operaType = 3;
		req.verifyCode = codeEt.getText().toString();
		byte[] send = req.encode();
		if (send != null) {
			engine.enqueue(new ServiceRequest(1, 0L,
					send));
		}
	}

	/**
	 * 返回
	 */
	public void proceedToNextStep() {
		engine.keepInput = true;
		engine.goBack();
	}

	@Override
	public void handleMessage(Bundle data) {
		Log.debug("dcc", "SettingChangePhoneCheckVerificationCodeScreen handleMessage");

		Packet obj = (Packet) data.get("pack");

		if (obj instanceof AccountOperation) {
			AccountOperation pro = (AccountOperation) obj;
			Log.debug("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo="
					+ pro.errorInfo);
			if (pro.operaType == 3) {
				if (pro.errorCode == 0) {
					// 变更手机号
					UserInfo userInfo = UserDirectoryManager.getInstance()
							.getSession();
					// The session takes the number from SettingManager, the same one the code was
					// sent to; needLogin is then set to 1 and the record is written to the
					// database before the re-login is prepared.
					userInfo.setPhoneNumber(SettingManager.getInstance()
							.getPhoneNumber());
					userInfo.setNeedLogin(1);
					userInfo.saveToDatabase(
							DatabaseHelper.getDatabase(), false);
					Toast.makeText(engine.getActivity(), "手机号修改成功",
							Toast.LENGTH_SHORT).show();

					// 加入重登陆
					prepareReLogin();

					// keepInput is cleared before switching so the next resumed screen starts with
					// empty fields.
					engine.keepInput = false;
					engine.switchState(1, false);

				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo,
							Toast.LENGTH_SHORT).show();
				}
			} else if (pro.operaType == 2) {
				if (pro.errorCode == 0) {
					// Reaching here means the request to send a code succeeded; message 0 goes to
					// the base-class handler.
					vericodeTimeHandler.sendEmptyMessage(0);
				} else {
					Toast.makeText(engine.getActivity(), pro.errorInfo,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any other operation type only shows errorInfo.
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT)
						.show();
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
		// System back goes through proceedToNextStep, like the top-bar back button, so input is
		// kept.
		proceedToNextStep();
	}

	@Override
	public void onClick(View v) {
		// This button requests a new code rather than submitting; submitting is on the top-bar
		// right button.
		if (v == confirmButton && checkNetConnected()) {
			requestVerifyCode();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.setting_check_verification_code,
				container, false);

		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_setting_chg_phone_number);
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn()
				.setOnClickListener(new VerifyCodeSubmitListener(this));
		topBar.getLeftBtn()
				.setOnClickListener(new VerifyCodeBackListener(this));

		String phoneNumber = SettingManager.getInstance().getPhoneNumber();

		inputTipTv = (TextView) v.findViewById(ResourceIds.input_tip_tv);
		inputTipTv.setText(getString(StringRes.tip_input_verification_code,
				phoneNumber));

		codeEt = (EditText) v.findViewById(ResourceIds.code_et);

		confirmButton = (Button) v.findViewById(ResourceIds.confirm_btn);
		confirmButton.setOnClickListener(this);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The code field is kept only when a back move set the engine's keepInput flag.
		if (!engine.keepInput) {
			codeEt.setText("");
		}
		// 设置获取验证码按钮
		setVerifyCodeBtn(confirmButton);

		refreshConfirmBtn();
	}

}
