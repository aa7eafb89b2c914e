/*
 * Lets a teacher choose whether they can be found by phone number and whether their phone number
 * may be shown; tapping a row toggles its checkbox. Unlike the other privacy screens, it makes no
 * profile request and calls no load(). Instead, onResume fills the boxes from the PrivacySettings
 * values already in memory. Confirm sends both boxes together with the stored add-friend flag. On
 * a reply with error code 0 the two flags are saved locally, and the screen is popped after any
 * update reply.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.packet.PrivacyChangeProtocol;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.PrivacySettings;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

/**
 * 设置老师手机号码屏幕.
 *
 */
public class TeacherPhoneSetScreen extends BaseFragment implements View.OnClickListener {
	
	/**
	 * 是否允许通过手机号码搜索该老师.
	 */
	private RelativeLayout searchByPhoneRow = null;
	
	/**
	 * 是否允许查看该老师的手机号码.
	 */
	private RelativeLayout lookMyPhoneRow = null;
	
	private CheckBox searchByPhoneCheck = null;
	
	private CheckBox lookMyPhoneCheck = null;
	
	/**
	 * Taken from PrivacySettings.getInstance() in onCreateView, before onResume reads it.
	 */
	private PrivacySettings settings = null;
	
	final void sendPrivacyUpdate() {
		
		Log.notice("dcc", "privacyChange teacher 2");
		
		PrivacyChangeProtocol protocol = new PrivacyChangeProtocol();
		protocol.command = Commands.PRIVACY;
		protocol.bSearchPhoneCheck = searchByPhoneCheck.isChecked();
		protocol.bTeacherPhoneShow = lookMyPhoneCheck.isChecked();
		// The add-friend flag is copied from settings so this request leaves it as it is; only a
		// stored value of exactly 1 is sent as true.
		protocol.bAddFriendCheck = 
				settings.getAddMeFlag() == 1;
		byte[] data = protocol.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * Writes only the search-me and look-me flags (1 for checked, 0 for not) and persists them;
	 * the add-me flag is left untouched.
	 */
	private void saveSettings() {
		
		if (searchByPhoneCheck.isChecked()) {
			settings.setSearchMeFlag(1);
		} else {
			settings.setSearchMeFlag(0);
		}
		if (lookMyPhoneCheck.isChecked()) {
			settings.setLookMeFlag(1);
		} else {
			settings.setLookMeFlag(0);
		}
		
		settings.save();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(
				LayoutRes.setting_privacy_teacher_phone_set_or_parent, container, false);
		settings = PrivacySettings.getInstance();
		
		TopBar topBar = (TopBar) contentView.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_phone_number);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getLeftBtn().setOnClickListener(new TeacherPhoneSetBackListener(this));
		topBar.getRightBtn().setOnClickListener(new TeacherPhoneSetConfirmListener(this));
		
		searchByPhoneRow = (RelativeLayout) 
				contentView.findViewById(ResourceIds.search_by_phone_rl);
		searchByPhoneRow.setOnClickListener(this);
		
		lookMyPhoneRow = (RelativeLayout)
				contentView.findViewById(ResourceIds.look_my_phone_setting_rl);
		lookMyPhoneRow.setOnClickListener(this);
		
		searchByPhoneCheck = (CheckBox)
				contentView.findViewById(ResourceIds.search_by_phone_chkbox);
		lookMyPhoneCheck = (CheckBox)
				contentView.findViewById(ResourceIds.look_my_phone_chkbox);
		
		// The checkboxes are not filled here; onResume does that, and it runs after onCreateView
		// in the fragment lifecycle.
		return contentView;
	}

	@Override
	public void refresh(boolean fromChild) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleMessage(Bundle bundle) {
		
		Log.notice("dcc", "SettingPrivacyTeacherPhoneSetScreen handleMessage");
		
		Packet packet = (Packet) bundle.get("pack");
		if (packet instanceof PrivacyChangeProtocol) {
			PrivacyChangeProtocol pro = (PrivacyChangeProtocol) packet;
			Log.notice("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				saveSettings();
				Toast.makeText(engine.getActivity(), getString(
						StringRes.update_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
			
			// Runs on failure too, so a rejected update closes the screen without saving the
			// checkbox changes.
			engine.popScreen();
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Repeated on every resume from the values in memory, with any non-zero flag meaning
		// checked.
		if (this.settings.getSearchMeFlag() == 0) {
			searchByPhoneCheck.setChecked(false);
		} else {
			searchByPhoneCheck.setChecked(true);
		}
		
		if (this.settings.getLookMeFlag() == 0) {
			lookMyPhoneCheck.setChecked(false);
		} else {
			lookMyPhoneCheck.setChecked(true);
		}
	}
	
	@Override
	public void onBack() {
		engine.popScreen();
	}
	
// 实现 OnClickListener 接口

	@Override
	public void onClick(View view) {
		// Identity check against the two stored rows; any other view is ignored.
		if (view == searchByPhoneRow) {
			if (searchByPhoneCheck.isChecked()) {
				searchByPhoneCheck.setChecked(false);
			} else {
				searchByPhoneCheck.setChecked(true);
			}
		} else if (view == lookMyPhoneRow) {
			if (lookMyPhoneCheck.isChecked()) {
				lookMyPhoneCheck.setChecked(false);
			} else {
				lookMyPhoneCheck.setChecked(true);
			}
		}
	}
}
