/*
 * Fragment for message reminder settings: a filter-messages checkbox shown only in the teacher
 * version, a tone row and a remind-time row. Tapping the filter row only toggles the checkbox on
 * screen. The top-bar confirm button (MsgRemindSubmitListener) shows progress and calls
 * submitFilterMsg, which queues a SilentSetting packet. handleMessage cancels the progress and,
 * only when the reply's errorCode is 0, writes the checkbox state to GeneralSettings through
 * saveFilterMsg. The tone and time rows switch engine states, and leaving through exitScreen does
 * not store an unsent checkbox change.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.SilentSetting;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SettingGeneralMsgRemindScreen extends BaseFragment implements View.OnClickListener {
	private RelativeLayout filterMsgLayout = null;
	private CheckBox filterMsgCheckBox = null;
	private RelativeLayout toneSelectLayout = null;
	private RelativeLayout remindTimeLayout = null;
	private TextView filterMsgHint = null;
	private TextView toneSelectedText = null;
	private GeneralSettings settings = null;

	/**
	 * Shared by MsgRemindBackListener and onBack.
	 */
	final void exitScreen() {
        engine.goBack();
	}			
	
	/**
	 * Sends the checkbox state as isSilent without saving it locally, so the stored flag changes
	 * only after the server confirms in handleMessage. If encode returns null, nothing is queued.
	 */
	final void submitFilterMsg() {
		Log.notice("dcc", "filterMsgChange");
		SilentSetting pro = new SilentSetting();
		
        pro.command = Commands.SILENT_SET;
		pro.isSilent = filterMsgCheckBox.isChecked();
		
		Log.notice("dcc", "filterMsgChange protocol.isSilent=" + pro.isSilent);
		
		byte[] data = pro.encode();
		
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * Maps a checked box to flag 1 and an unchecked box to 0, then persists; it is called only
	 * after a successful reply.
	 */
	public void saveFilterMsg() {
		if (filterMsgCheckBox.isChecked()) {
			settings.setFilterMsgFlag(1);
		}
		else {
			settings.setFilterMsgFlag(0);			
		}
		settings.save();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.setting_general_msg_remind, container, false);

		settings = GeneralSettings.getInstance();
		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.common);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getLeftBtn().setOnClickListener(new MsgRemindBackListener(this));
		topBar.getRightBtn().setOnClickListener(new MsgRemindSubmitListener(this));
		filterMsgLayout = (RelativeLayout) v.findViewById(ResourceIds.filter_msg_rl);
		filterMsgLayout.setOnClickListener(this);
		filterMsgCheckBox = (CheckBox) v.findViewById(ResourceIds.filter_msg_chkbox);		
		toneSelectLayout = (RelativeLayout) v.findViewById(ResourceIds.tone_select_setting_rl);
		toneSelectLayout.setOnClickListener(this);
		remindTimeLayout = (RelativeLayout) v.findViewById(ResourceIds.msg_remind_time_setting_rl);
		remindTimeLayout.setOnClickListener(this);
		filterMsgHint = (TextView) v.findViewById(ResourceIds.filter_msg_hint_tv);
		toneSelectedText = (TextView) v.findViewById(ResourceIds.tone_selected_tv);
		return v;
	}

	@Override
	public void refresh(boolean complete) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a tone name changed in GeneralSettings elsewhere shows
		// when the screen returns.
		toneSelectedText.setText(settings.getTone1Name());
		
		// In non-teacher versions the filter row and its hint are hidden, and the checkbox is not
		// loaded from settings. In teacher versions, flag 0 unchecks the box and any other value
		// checks it.
		if (!engine.isTeacherVersion()) {
			filterMsgLayout.setVisibility(View.GONE);
			filterMsgHint.setVisibility(View.GONE);
		}
		else {
			if (settings.getFilterMsgFlag() == 0) {
				filterMsgCheckBox.setChecked(false);
			}
			else {
				filterMsgCheckBox.setChecked(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle b) {
		Log.notice("dcc", "SettingGeneralMsgRemindScreen handleMessage");
		Packet p = (Packet) b.get("pack");
    	
        if (p instanceof SilentSetting) {
        	SilentSetting pro = (SilentSetting)p;
	        
	        Log.notice("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
	        // Cancels the progress started by MsgRemindSubmitListener before either outcome's
	        // toast.
	        cancelInProgress();
    		
    		if (pro.errorCode == 0) {
    			saveFilterMsg();
    			Toast.makeText(engine.getActivity(), getString(StringRes.update_success), Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
    		}
        }
	}

	@Override
	public void onClick(View v) {
		// The tone row opens engine state 44 in teacher versions and 45 otherwise; the remind-time
		// row opens 46.
		if (v == filterMsgLayout) {
			if (filterMsgCheckBox.isChecked()) {
				filterMsgCheckBox.setChecked(false);
			}
			else {
				filterMsgCheckBox.setChecked(true);
			}
		}
		else if (v == toneSelectLayout) {
			if (engine.isTeacherVersion()) {
				engine.switchState(44);
			}
			else {
				engine.switchState(45);
			}
		}
		else if (v == remindTimeLayout) {
			engine.switchState(46);
		}
	}
	
	/**
	 * Turns a string resource id into text, so MsgRemindSubmitListener can pass
	 * StringRes.submit_loading_tip.
	 */
	@Override
	public void showInProgress(int title, boolean showAnimation, boolean animationCancelable) {
		showInProgress(getString(title), showAnimation, animationCancelable);
	}
	
	@Override
	public void onBack() {
		exitScreen();
	}
}
