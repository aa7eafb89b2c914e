/*
 * Lets the user send a phone number and a type picked from a spinner as a child-info change
 * request, then reports the reply. onCreateView fills the phone field from the current session and
 * attaches ChildTypeSelectedListener, which keeps the type field in step with the chosen item. A
 * click on the confirm button validates the number and then the network before
 * submitChangeChildInfo queues the encoded request on the engine. handleMessage either opens a
 * success dialog, whose button goes back, or shows the reply's error text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.PhoneVerifyRequest;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangeChildInfoScreen extends BaseFragment implements View.OnClickListener{
	
	private EditText phoneNumberEt = null;
	
	private Spinner serviceSpinner = null;

	private ArrayAdapter adapter = null;
	/**
	 * Session user read in onCreateView; only its phone number is used, to prefill the input.
	 */
	private UserInfo childInfo = null;

	private Button confirmButton = null;

	/**
	 * Package-private so ChildTypeSelectedListener can overwrite it; the initial 1 equals
	 * types[0], matching the spinner's first item.
	 */
	byte type = 1;
	
	// 下拉框各选项对应的类型值
	byte[] types = new byte[]{
			1, 
			4,
			6
		};

	// 提交修改孩子信息请求
	private void submitChangeChildInfo() {
		Log.debug("dcc", "submitChangeChildInfo");

		PhoneVerifyRequest req = new PhoneVerifyRequest();
		req.command = Commands.CHILD_INFO_CHANGE;
		req.phoneNum = phoneNumberEt.getText().toString();
		req.type = type;
		byte[] send = req.encode();
		// A null encoding is dropped silently: no request is queued and the user sees no message.
		if (send != null) {
			engine.enqueue(new ServiceRequest(1,
					0L, send));
		}

	}

	// 检测手机号码是否有效
	private boolean validatePhoneNumber() {
		// Two checks with separate messages: an empty field first, then the base-class format
		// check; true comes back only when both pass.
		String phoneNumber = phoneNumberEt.getText().toString();
		if (phoneNumber == null || "".equals(phoneNumber)) {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_input_check_phone_number_not_empty),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!checkPhoneNumberValid(phoneNumber)) {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_input_phone_number),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Built with only a negative button, whose ChildInfoSuccessListener dismisses the dialog and
	 * returns to the previous screen.
	 */
	public Dialog showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(getString(StringRes.tip_service_change_submit_success_2))
				.setNegativeButton(getString(StringRes.confirm),
						new ChildInfoSuccessListener(this));
		return builder.show();
	}

	@Override
	public void handleMessage(Bundle data) {
		Log.debug("dcc", "SettingChangeChildInfoScreen handleMessage");

		// Replies of any other packet type are ignored; errorCode 0 means success, and any other
		// code shows errorInfo exactly as received.
		Packet obj = (Packet) data.get("pack");

		if (obj instanceof PhoneVerifyRequest) {
			PhoneVerifyRequest pro = (PhoneVerifyRequest) obj;
			Log.debug("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo="
					+ pro.errorInfo);
			if (pro.errorCode == 0) {
				showSuccessDialog();
			} else {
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
	public void onClick(View v) {
		if (v == confirmButton) {
			String phoneNumber = phoneNumberEt.getText().toString();
			// The && short-circuits, so the network check runs only after the phone number has
			// passed validation.
			if (validatePhoneNumber() && checkNetConnected()) {
				submitChangeChildInfo();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutRes.setting_change_child_info,
				container, false);
		
		TopBar topBar = (TopBar)v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
        topBar.getTilte().setText(StringRes.btn_change_child_info);
        topBar.getRightBtn().setVisibility(View.GONE);
        
        topBar.getLeftBtn().setOnClickListener(new ChildInfoBackListener(this));
		
		// The session must be available here, since its phone number is the starting value the
		// user edits.
		childInfo = UserDirectoryManager.getInstance().getSession();

		phoneNumberEt = (EditText) v.findViewById(ResourceIds.phone_number_et);
		phoneNumberEt.setText(childInfo.getPhoneNumber());

		confirmButton = (Button) v.findViewById(ResourceIds.confirm_btn);
		confirmButton.setOnClickListener(this);

		serviceSpinner = (Spinner) v
				.findViewById(ResourceIds.service_select_spinner);
		// Spinner positions index the types array directly, so the array resource must list at
		// most three items, in the same order as types.
		adapter = ArrayAdapter.createFromResource(engine.getActivity(),
				ArrayRes.setting_child_info_kinds_names,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(adapter);
		serviceSpinner.setOnItemSelectedListener(new ChildTypeSelectedListener(this));

		return v;
	}
}
