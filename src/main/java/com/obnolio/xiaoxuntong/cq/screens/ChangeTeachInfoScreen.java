/*
 * Lets the user submit a phone number plus a service type chosen from a spinner, sent as a
 * TEACH_INFO_CHANGE request. onCreateView fills in the phone number from the session user and
 * wires the spinner to ServiceSelectListener, which writes selectedType. onClick validates the
 * number, checks the network and queues the request. The server reply arrives later through
 * handleMessage. On success it shows a dialog whose button returns to the previous screen;
 * otherwise it shows the server's error text.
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
import com.obnolio.protocol.ContactInfo;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangeTeachInfoScreen extends BaseFragment implements View.OnClickListener
{
	private EditText  phoneInput = null;
	private Spinner serviceSpinner = null;
	private ArrayAdapter kindsAdapter = null;
	private UserInfo userInfo = null;
	private Button confirmBtn = null;
	
	/**
	 * Written by ServiceSelectListener from typeValues by spinner position. The initial 0 equals
	 * typeValues[0], so a submit before any selection sends type 0.
	 */
	byte selectedType = 0;
	/**
	 * Indexed by spinner position, so the spinner's array resource needs at most three entries;
	 * position 2 yields type 2.
	 */
	byte typeValues[] = new byte[]{0, 1, 2};

	/**
	 * Checks for empty input first, then the format via checkPhoneNumberValid. The first failure
	 * shows its own toast and returns false.
	 */
	private boolean validatePhoneNumber(){
		String input = phoneInput.getText().toString();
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
	 * Sends the raw phone text, untrimmed, with the current selectedType. When encode returns
	 * null, nothing is queued and no message is shown.
	 */
	private void submitTeachInfo(){
		Log.notice("dcc", "changeTeachInfo");
		
		ContactInfo pro = new ContactInfo();
		
		pro.command = Commands.TEACH_INFO_CHANGE;
		pro.contactInfo = phoneInput.getText().toString();
		
		pro.type = selectedType;
		
		byte [] data = pro.encode();
		if (data!=null){
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	public Dialog showSubmitSuccessDialog()
	{
		return new AlertDialog.Builder(engine.getActivity())
		.setTitle(getString(StringRes.tip))
		.setMessage(getString(StringRes.tip_service_change_submit_success))
		.setNegativeButton(getString(StringRes.confirm), new SubmitSuccessDismissListener(this))
		.show();
	}
	
	/**
	 * Only ContactInfo replies are handled. errorCode 0 means success; any other code shows the
	 * server's errorInfo as a toast.
	 */
	@Override
	public void handleMessage(Bundle bundle) 
	{
		Log.notice("dcc", "SettingChangeTeachInfoScreen handleMessage");
		Packet p = (Packet) bundle.get("pack");
		if (p instanceof ContactInfo) {
			ContactInfo pro = (ContactInfo) p;
			Log.notice("dcc", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			if (pro.errorCode == 0){
				showSubmitSuccessDialog();
			} else {
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.setting_change_teach_info, container, false);
		
		TopBar tb = (TopBar) view.findViewById(ResourceIds.top_bar);
		tb.setMode(1);
		tb.getTilte().setText(StringRes.btn_change_teach_info);
		tb.getRightBtn().setVisibility(View.GONE);
		tb.getLeftBtn().setOnClickListener(new ChangeTeachInfoClickListener(this));
		
		// Kept for the phone-number fill-in below, so the session user must exist before this view
		// is built.
		userInfo = UserDirectoryManager.getInstance().getSession();
		
		phoneInput = (EditText) view.findViewById(ResourceIds.phone_number_et);
		phoneInput.setText(userInfo.getPhoneNumber());
		
		confirmBtn = (Button) view.findViewById(ResourceIds.confirm_btn);
		confirmBtn.setOnClickListener(this); 
		
		serviceSpinner = (Spinner) view.findViewById(ResourceIds.service_select_spinner);  
		kindsAdapter = ArrayAdapter.createFromResource(this.engine.getActivity(), ArrayRes.setting_teach_info_kinds_names, android.R.layout.simple_spinner_item);
		kindsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(kindsAdapter);
		serviceSpinner.setOnItemSelectedListener(new ServiceSelectListener(this));
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Both checks run in order: an invalid number stops before the network check, and no
		// request is sent while offline.
		if (v == confirmBtn){
			if (validatePhoneNumber()) {
				if (checkNetConnected()) {
					submitTeachInfo();
				}
			}
		}
	}

	@Override
	public void refresh(boolean isNeedLoadingPromption) {
	}
}
