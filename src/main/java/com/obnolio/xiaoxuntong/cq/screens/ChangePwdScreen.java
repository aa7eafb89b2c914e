/*
 * Lets a signed-in user change the password by entering the old one and the new one twice. The top
 * bar's confirm button goes through ChangePwdConfirmListener, which validates, checks the network
 * and calls submitChangePwd to queue an AccountOperation of type 4. handleMessage takes the server
 * reply: on success the new password is saved to SettingManager and to the session's UserInfo in
 * the database, and then the engine moves to state 1 for a fresh login. The find-password link
 * instead starts the verification code flow with forgotPwdFromLogin false.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePwdScreen extends BaseFragment implements View.OnClickListener {

	private EditText oldPwdEt = null;
	private EditText newPwdEt = null;
	private EditText confirmPwdEt = null;
	private TextView findPwdTv = null;

	/**
	 * Session user taken in onCreateView; handleMessage writes the new password into it.
	 */
	private UserInfo account = null;
	private String savedText = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onClick(View view) {
		if (view == findPwdTv) {
			// forgotPwdFromLogin false makes VerifyCodeScreen use its change path
			// (AccountOperation types 5 and 6) rather than PasswordChange; keepInput false clears
			// the next screen's fields.
			engine.presetPhoneNumber = "";
			engine.forgotPwdFromLogin = false;
			engine.keepInput = false;
			engine.switchState(37);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

		View rootView = inflater.inflate(LayoutRes.setting_change_pwd_check_pwd, container, false);

		// get user account info
		account = UserDirectoryManager.getInstance().getSession();

		// top bar and add back listener
		TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);

		// set all elements
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_change_pwd);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getLeftBtn().setOnClickListener(new ChangePwdBackListener(this));
		topBar.getRightBtn().setOnClickListener(new ChangePwdConfirmListener(this));

		oldPwdEt = (EditText) rootView.findViewById(ResourceIds.old_password_et);
		newPwdEt = (EditText) rootView.findViewById(ResourceIds.new_password_et);
		confirmPwdEt = (EditText) rootView.findViewById(ResourceIds.confirm_password_et);
		findPwdTv = (TextView) rootView.findViewById(ResourceIds.find_pwd_tv);
		findPwdTv.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void refresh(boolean isForeGround) {

	}

	@Override
	public void handleMessage(Bundle bundle) {
		Log.notice("dcc", "SettingChangePwdCheckPwdScreen handleMessage");

		Packet packet = (Packet) bundle.get("pack");
		if(packet instanceof AccountOperation){
			AccountOperation accountOperation = (AccountOperation) packet;
			Log.notice("dcc", "pro.errorCode=" + (int) accountOperation.errorCode + ", pro.errorInfo=" + accountOperation.errorInfo);
			// Only type 4 replies, the answer to submitChangePwd, can succeed; other types toast
			// their errorInfo.
			if(accountOperation.operaType == 4){
				if (accountOperation.errorCode == 0) {
					// save pwd to system
					String newPwd = newPwdEt.getText().toString();
					// The new password is read from the field when the reply arrives, so it is
					// whatever the field holds at that moment.
					SettingManager.getInstance().savePassword(newPwd);
					// save pwd to local account
					account.setPassword(newPwd);
					// The account is saved with the new password and needLogin 1 before
					// prepareReLogin runs and the engine moves to state 1.
					account.setNeedLogin(1);
					account.saveToDatabase(DatabaseHelper.getDatabase(), false);
					
					Toast.makeText(engine.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
					
					prepareReLogin();
					engine.switchState(1, false);
				} else {
					Toast.makeText(engine.getActivity(), accountOperation.errorInfo, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(engine.getActivity(), accountOperation.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void goBack() {

		engine.keepInput = true;

		engine.goBack();
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: old empty, new
	 * empty, confirm empty, new and confirm differ, then strength. For example, old "x", new
	 * "abc123" and confirm "abc124" fail at the match step and never reach the strength check.
	 */
	final boolean validateInputs() {
		boolean ret = true;

		String oldPwd = oldPwdEt.getText().toString();
		if (oldPwd == null || "".equals(oldPwd)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.check_old_pwd_error), Toast.LENGTH_SHORT).show();
			ret = false;
			return ret;
		}

		String newPwd = newPwdEt.getText().toString();
		if (newPwd == null || "".equals(newPwd)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.check_new_pwd_error), Toast.LENGTH_SHORT).show();
			ret = false;
			return ret;
		}

		String confirmPwd = confirmPwdEt.getText().toString();
		if (confirmPwd == null || "".equals(confirmPwd)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.check_confirm_new_pwd_error), Toast.LENGTH_SHORT).show();
			ret = false;
			return ret;
		}

		if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.check_new_pwd_and_confirm_error), Toast.LENGTH_SHORT).show();
			ret = false;
			return ret;
		}

		// confirmPwd equals newPwd at this point, so testing either gives the same result.
		if (!isPasswordStrong(confirmPwd)) {
			Toast.makeText(engine.getActivity(), getString(StringRes.check_pwd_strong_tip), Toast.LENGTH_SHORT).show();
			ret = false;
			return ret;
		}

		return ret;
	}

	final void submitChangePwd() {

		Log.notice("dcc", "changePwd");

		AccountOperation accountOperation = new AccountOperation();
		accountOperation.command = Commands.ACCOUNT;
		accountOperation.operaType = 4;
		// All three fields are sent, so the server gets the confirmation as well as the new
		// password.
		accountOperation.pwd = oldPwdEt.getText().toString();
		accountOperation.newPwd = newPwdEt.getText().toString();
		accountOperation.newConfirmPwd = confirmPwdEt.getText().toString();

		byte[] dataBytes = accountOperation.encode();
		if (dataBytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0L, dataBytes);
			engine.enqueue(req);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Fields are cleared on every resume except one reached through goBack, which sets
		// keepInput true first.
		if (engine.keepInput == false) {
			oldPwdEt.setText("");
			newPwdEt.setText("");
			confirmPwdEt.setText("");
		}
	}

	private boolean isPasswordStrong(String pwd) {
		boolean ret = true;

		// matches() needs the whole string to be 6 to 20 characters, excluding line terminators,
		// with at least one digit and one ASCII letter. So "abc123" passes, "abcdef" fails for
		// lacking a digit, and "a1b2" fails for being only 4 long.
		String patternStr = "((?=.*[0-9])(?=.*[a-zA-Z]).{6,20})";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(pwd);
		if (!matcher.matches()) {
			ret = false;
		}

		return ret;
	}
}
