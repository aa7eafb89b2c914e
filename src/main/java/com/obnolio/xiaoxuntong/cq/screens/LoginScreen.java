package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserInfo;
import com.obnolio.xiaoxuntong.chat.message.Attachment;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.login.LoginVerifyCodeInfo;
import com.obnolio.xiaoxuntong.cq.login.VerifyCodeCallback;
import com.obnolio.xiaoxuntong.cq.login.VerifyCodeTask;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.util.TreeMap;

/**
 * Login (state 1): account and password, and a verification code when the sign-in service asks
 * for one. The login itself runs in the message service; its outcome comes back through
 * ServiceMessageReceiver: success leaves for state 2 or 17, a refused login arrives with its reply
 * in handleMessage, a login without an answer in refresh.
 */
public class LoginScreen extends BaseFragment implements View.OnClickListener,
		VerifyCodeCallback {

	/** VerifyCodeTask request ids: may this login go on, and send me a code. */
	static final int REQUEST_CHECK = 1;
	static final int REQUEST_CODE = 2;

	EditText phoneEdit;
	EditText pwdEdit;
	EditText verifyCodeEdit;
	private ImageView phoneClear;
	private ImageView pwdClear;
	private LinearLayout verifyCodeLayout;
	private Button codeBtn;
	private Button loginBtn;
	private Handler handler;
	private boolean smsReceiverRegistered = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.login, container, false);
		handler = new Handler();

		ImageView header = (ImageView) v.findViewById(ResourceIds.header_icon);
		header.setImageResource(engine.isTeacherVersion() ? DrawableResources.app_icon_teacher_large
				: DrawableResources.app_icon_parent_large);

		phoneEdit = (EditText) v.findViewById(ResourceIds.phone_number_edit_text);
		phoneClear = (ImageView) v.findViewById(ResourceIds.phone_number_clear_iv);
		pwdEdit = (EditText) v.findViewById(ResourceIds.pwd_edit_text);
		pwdClear = (ImageView) v.findViewById(ResourceIds.pwd_clear_iv);
		phoneEdit.addTextChangedListener(new ClearButtonWatcher(phoneClear));
		pwdEdit.addTextChangedListener(new ClearButtonWatcher(pwdClear));
		phoneClear.setOnClickListener(this);
		pwdClear.setOnClickListener(this);

		// The last account is offered again; the password is typed each time.
		phoneEdit.setText(UserDirectoryManager.getInstance().getSession().getPhoneNumber());
		phoneClear.setVisibility(phoneEdit.length() > 0 ? View.VISIBLE : View.GONE);
		pwdClear.setVisibility(View.GONE);

		verifyCodeLayout = (LinearLayout) v.findViewById(ResourceIds.verify_code_ll);
		verifyCodeEdit = (EditText) v.findViewById(ResourceIds.verify_code_edit_text);
		codeBtn = (Button) v.findViewById(ResourceIds.verify_code_edit_btn);
		codeBtn.setOnClickListener(this);
		verifyCodeLayout.setVisibility(View.GONE);

		loginBtn = (Button) v.findViewById(ResourceIds.login_btn);
		loginBtn.setOnClickListener(this);
		((TextView) v.findViewById(ResourceIds.forget_pwd)).setOnClickListener(this);
		((TextView) v.findViewById(ResourceIds.open_way)).setOnClickListener(this);
		((TextView) v.findViewById(ResourceIds.admin_login)).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
			setVerifyCodeBtn(codeBtn);
			refreshConfirmBtn();
		}
	}

	@Override
	public void onDestroyView() {
		stopSmsListening();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if (v == phoneClear) {
			phoneEdit.setText("");
		} else if (v == pwdClear) {
			pwdEdit.setText("");
		} else if (v == loginBtn) {
			login();
		} else if (v == codeBtn) {
			requestVerifyCode();
		} else if (v.getId() == ResourceIds.forget_pwd) {
			// The forgot-password screens start from the typed number and send the login
			// flavour of the code request.
			engine.forgotPwdFromLogin = true;
			engine.presetPhoneNumber = phoneEdit.getText().toString().trim();
			engine.keepInput = false;
			engine.switchState(37);
		} else if (v.getId() == ResourceIds.open_way) {
			engine.switchState(94);
		} else if (v.getId() == ResourceIds.admin_login) {
			Attachment item = new Attachment();
			item.url = "https://portal.example/Index/loginMobile";
			item.name = getString(StringRes.text_admin_login);
			engine.setAttachment(item);
			engine.switchState(100);
		}
	}

	/**
	 * Checks the input, then asks the sign-in service whether this login needs a code. Without a
	 * sign-in service (no "http_base" setting) the login starts at once.
	 */
	final void login() {
		String phone = phoneEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		if (phone.length() == 0) {
			Toast.makeText(engine.getActivity(), StringRes.text_please_enter_mobile,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.length() == 0) {
			Toast.makeText(engine.getActivity(), StringRes.text_please_enter_pwd,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String code = verifyCodeEdit.getText().toString().trim();
		if (verifyCodeLayout.getVisibility() == View.VISIBLE && code.length() == 0) {
			Toast.makeText(engine.getActivity(), StringRes.input_hint_please_input_verify_code,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CqUtils.isNetworkAvailable(engine.getActivity())) {
			Toast.makeText(engine.getActivity(), StringRes.network_disable,
					Toast.LENGTH_SHORT).show();
			return;
		}
		hiddenKeyboard();
		showInProgress(StringRes.login_ing, true, true);

		String base = getSignInBase();
		if (base == null) {
			startLogin();
			return;
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("phone", phone);
		params.put("password", pwd);
		params.put("code", code);
		params.put("version", String.valueOf(engine.getVersion()));
		new Thread(new VerifyCodeTask(base + "/verifycode", params, REQUEST_CHECK, this))
				.start();
	}

	/**
	 * Hands the account to the message service and lets it log in.
	 */
	final void startLogin() {
		com.obnolio.xiaoxuntong.cq.contact.UserInfo user = UserDirectoryManager.getInstance()
				.getSession();
		user.setPhoneNumber(phoneEdit.getText().toString().trim());
		user.setPassword(pwdEdit.getText().toString());
		user.setNeedLogin(0);
		engine.loggingIn = true;
		// Connects when not connected, else logs in on the open connection.
		engine.resumeConnection();
	}

	/**
	 * Asks the sign-in service to send a code by SMS ("send") and starts the countdown on the
	 * button. The SMS is read back through SmsVerifyCodeReceiver into handleMessage.
	 */
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		String base = getSignInBase();
		if (phone.length() == 0) {
			Toast.makeText(engine.getActivity(), StringRes.text_please_enter_mobile,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (base == null || verifyCodeTime < VERIFY_CODE_TIME) {
			return;
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("phone", phone);
		params.put("password", pwdEdit.getText().toString());
		params.put("send", "1");
		new Thread(new VerifyCodeTask(base + "/verifycode", params, REQUEST_CODE, this))
				.start();
		if (!smsReceiverRegistered) {
			engine.registerSmsReceiver();
			engine.startSmsService();
			smsReceiverRegistered = true;
		}
		setVerifyCodeBtn(codeBtn);
		vericodeTimeHandler.sendEmptyMessage(0);
	}

	private void stopSmsListening() {
		if (smsReceiverRegistered) {
			engine.unregisterSmsReceiver();
			engine.stopSmsService();
			smsReceiverRegistered = false;
		}
	}

	/**
	 * The sign-in service's address: activity meta-data "http_base", null when not set.
	 */
	private String getSignInBase() {
		try {
			ActivityInfo ai = engine.getActivity().getPackageManager().getActivityInfo(
					engine.getActivity().getComponentName(), PackageManager.GET_META_DATA);
			return ai.metaData != null ? ai.metaData.getString("http_base") : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Runs on the task's thread; the answer is handled on the UI thread.
	 */
	@Override
	public void onResult(int result, int requestId, LoginVerifyCodeInfo info) {
		handler.post(new VerifyCodeResultTask(this, result, requestId, info));
	}

	final void onVerifyCodeResult(int result, int requestId, LoginVerifyCodeInfo info) {
		if (getView() == null) {
			return;
		}
		if (result != 1 || info == null) {
			cancelInProgress();
			Toast.makeText(engine.getActivity(), StringRes.connect_fail, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		boolean ok = "0".equals(info.error_code);
		if (requestId == REQUEST_CODE) {
			if (!ok) {
				showError(info.error_msg);
			}
			return;
		}
		if ("1".equals(info.isCode)) {
			// The service wants a code for this login: the row appears, or the code was wrong.
			cancelInProgress();
			if (verifyCodeLayout.getVisibility() != View.VISIBLE) {
				verifyCodeLayout.setVisibility(View.VISIBLE);
				setVerifyCodeBtn(codeBtn);
				refreshConfirmBtn();
				showNotifiyDialog(StringRes.tip_need_verify_code_for_login);
			} else {
				showError(info.error_msg);
			}
		} else if (!ok) {
			cancelInProgress();
			showError(info.error_msg);
		} else {
			startLogin();
		}
	}

	private void showError(String msg) {
		if (msg == null || "".equals(msg)) {
			msg = getString(StringRes.service_busy);
		}
		Toast.makeText(engine.getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A login failed without a reply (ServiceMessageReceiver msg 11: no connection or no answer).
	 * A refused login has already been shown by handleMessage, which ended the progress.
	 */
	@Override
	public void refresh(boolean reload, Object extra) {
		if (isProgressDialogShow()) {
			cancelInProgress();
			engine.loggingIn = false;
			Toast.makeText(engine.getActivity(), StringRes.connect_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void refresh(boolean reload) {
	}

	/**
	 * An SMS code ("CodeResult") fills the code field; a login reply with an error code shows why
	 * the login failed.
	 */
	@Override
	public void handleMessage(Bundle data) {
		String code = data.getString("CodeResult");
		if (code != null) {
			verifyCodeEdit.setText(code);
			stopSmsListening();
			return;
		}
		Packet p = (Packet) data.get("pack");
		if ((p instanceof UserInfo || p instanceof LoginResult) && p.errorCode != 0) {
			Log.notice("XXT", "login error " + p.errorCode + " " + p.errorInfo);
			cancelInProgress();
			engine.loggingIn = false;
			if (p.errorCode == 1) {
				Toast.makeText(engine.getActivity(), StringRes.login_error_1,
						Toast.LENGTH_SHORT).show();
			} else if (p.errorCode == 9) {
				Toast.makeText(engine.getActivity(), StringRes.service_busy,
						Toast.LENGTH_SHORT).show();
			} else if (p.errorInfo != null && !"".equals(p.errorInfo)) {
				Toast.makeText(engine.getActivity(), p.errorInfo, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(engine.getActivity(), StringRes.login_error_3,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
