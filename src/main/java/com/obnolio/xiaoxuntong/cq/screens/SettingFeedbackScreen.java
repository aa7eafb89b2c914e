/*
 * Fragment where the user picks a feedback kind, enters a contact phone number and a message, and
 * sends them as an SmsMessage packet with the FEEDBACK command. onCreateView sets up the top bar,
 * fills the contact field from the session's phone number and attaches KindSelectedListener, which
 * keeps feedbackKind in step with the spinner. onClick checks the input and calls submitFeedback,
 * which queues the encoded packet on the engine. The server's reply arrives in handleMessage,
 * which shows either a success dialog or the error text. The dialog's button, through
 * SubmitSuccessDialogListener, switches the engine to state 11.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.SmsMessage;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SettingFeedbackScreen extends BaseFragment implements View.OnClickListener {
	private EditText contactInput = null;
	private EditText feedbackInput = null;
	private Spinner serviceSpinner = null;
	private ArrayAdapter kindAdapter = null;
	private Button confirmButton = null;
	/**
	 * Kind code sent with the feedback; KindSelectedListener sets it from kindCodes, and it stays
	 * 0 until the spinner reports a selection.
	 */
	byte feedbackKind;
	// feedback kind code for each spinner position
	byte[] kindCodes = { 0, 1, 2, 3 };

	/**
	 * True for null, empty or whitespace-only text: "   " is blank, but " a " is not.
	 */
	private boolean isBlank(String string) {
		if (string == null || "".equals(string) || "".equals(string.trim()))
			return true;
		else
			return false;
	}

	/**
	 * Runs only after onClick's checks pass; the packet carries the contact and content text
	 * untrimmed. If encode returns null, nothing is queued.
	 */
	private void submitFeedback() {
        Log.notice("dcc", "submitFeedback");
        SmsMessage pro = new SmsMessage();
        pro.command = Commands.FEEDBACK;
        pro.phone = contactInput.getText().toString();
        pro.type = this.feedbackKind;
        pro.content = feedbackInput.getText().toString();
        byte[] data = pro.encode();
        if (data != null) {
        	engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens and resizes the window while the
		// keyboard is shown; this is skipped when the fragment has no activity yet.
		if(engine.getActivity() != null) {
			engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		View v = inflater.inflate(LayoutRes.setting_feedback, container, false);
		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.service_and_feedback);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new FeedbackBackListener(this));

		contactInput = (EditText) v.findViewById(ResourceIds.contact_input_et);
		feedbackInput = (EditText) v.findViewById(ResourceIds.feadback_input_et);
		// The number is only a prefill; the user may edit it, and onClick checks whatever text is
		// there at submit time.
		contactInput.setText(UserDirectoryManager.getInstance().getSession().getPhoneNumber());
		confirmButton = (Button) v.findViewById(ResourceIds.confirm_btn);
		confirmButton.setOnClickListener(this);
		serviceSpinner = (Spinner) v.findViewById(ResourceIds.service_select_spinner);
		// The entries come from a string array resource, and their order must match kindCodes,
		// because KindSelectedListener maps position to code.
		kindAdapter = ArrayAdapter.createFromResource(engine.getActivity(), ArrayRes.array_select_feedback_kind_name,
				android.R.layout.simple_spinner_item);
		kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(kindAdapter);
		serviceSpinner.setOnItemSelectedListener(new KindSelectedListener(this));
		return v;
	}

	/**
	 * show() builds and displays the alert at once; its only button dismisses it and moves on
	 * through SubmitSuccessDialogListener.
	 */
	public Dialog showSubmitSuccessDialog() {
		AlertDialog dlg = new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(getString(StringRes.tip_service_change_submit_success_2))
				.setNegativeButton(getString(StringRes.confirm), new SubmitSuccessDialogListener(this))
				.show();
		return dlg;
	}

	@Override
	public void refresh(boolean complete) {

	}
	
	/**
	 * The checks run in order: empty contact, then phone format via checkPhoneNumberValid, then
	 * empty content. The first failure shows a toast and returns, so nothing is sent; clicks on
	 * other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			String contact = contactInput.getText().toString();
			if (isBlank(contact)) {
				Toast.makeText(engine.getActivity(), getString(StringRes.tip_feedback_contact_input_empty), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkPhoneNumberValid(contact)) {
				Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_phone_number), Toast.LENGTH_SHORT).show();
				return;
			}
			String content = feedbackInput.getText().toString();
			if (isBlank(content)) {
				Toast.makeText(engine.getActivity(), getString(StringRes.tip_feedback_content_input_empty), Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				submitFeedback();
			}
		}
	}

	/**
	 * Reads the reply packet stored under the "pack" key and ignores packets that are not
	 * SmsMessage. errorCode 0 means success; any other code shows the server's errorInfo text. No
	 * progress indicator is shown or cancelled on this screen.
	 */
	@Override
	public void handleMessage(Bundle b) {
		Log.notice("dcc", "SettingFeedbackScreen handleMessage");
		Packet p = (Packet) b.get("pack");
    	
        if (p instanceof SmsMessage) {
	        SmsMessage pro = (SmsMessage)p;
	        
	        Log.notice("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
	        
    		if (pro.errorCode == 0) {
        		showSubmitSuccessDialog();
    		} else {
    			Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
    		}
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
