/*
 * Lets a parent edit two privacy flags: whether they can be found by phone number, and whether
 * adding them as a friend needs verification. Tapping a row toggles its checkbox. When the screen
 * is created, the state comes from the server's user profile if the network is up, or from stored
 * PrivacySettings if not. handleMessage receives both the profile reply and the update reply.
 * Confirm sends the checkbox states in a PrivacyChangeProtocol, and the local settings are written
 * only when the server answers with error code 0; the screen is popped after any update reply.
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

import com.obnolio.model.UserProfile;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.packet.PrivacyChangeProtocol;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.PrivacySettings;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ParentPrivacyScreen extends BaseFragment implements View.OnClickListener {
	
	/**
	 * 是否允许通过手机号码搜索该用户.
	 */
	private RelativeLayout searchByPhoneRow = null;
	
	/**
	 * 添加好友是否需要验证.
	 */
	private RelativeLayout lookMyPhoneRow = null;
	
	private CheckBox searchByPhoneCheck = null;
	
	private CheckBox lookMyPhoneCheck = null;
	
	private TextView lookMyPhoneText = null;
	
	/**
	 * Obtained from PrivacySettings.getInstance() in onCreateView and null until then, so every
	 * method that reads it needs the view to have been created.
	 */
	private PrivacySettings settings = null;
	
	/**
	 * Sends the on-screen checkbox states, not the stored flags. Nothing is saved here, since
	 * saveSettings runs only when the success reply reaches handleMessage. If encode returns null,
	 * no request is queued and no reply will close the screen.
	 */
	final void sendPrivacyUpdate() {
		
		Log.notice("dcc", "privacyChange parent");
		
		PrivacyChangeProtocol protocol = new PrivacyChangeProtocol();
		protocol.command = Commands.PRIVACY;
		protocol.bSearchPhoneCheck = searchByPhoneCheck.isChecked();
		protocol.bAddFriendCheck = lookMyPhoneCheck.isChecked();
		byte[] data = protocol.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * Writes checked as 1 and unchecked as 0 for both flags, then persists them with save().
	 */
	private void saveSettings() {
		
		if (searchByPhoneCheck.isChecked()) {
			settings.setSearchMeFlag(1);
		} else {
			settings.setSearchMeFlag(0);
		}
		if (lookMyPhoneCheck.isChecked()) {
			settings.setAddMeFlag(1);
		} else {
			settings.setAddMeFlag(0);
		}
		settings.save();
	}
	
	/**
	 * Any non-zero flag shows as checked, so a stored flag of 2 ticks the box just like 1.
	 */
	private void applyCheckBoxes() {
		
		if (settings.getSearchMeFlag() == 0) {
			searchByPhoneCheck.setChecked(false);
		} else {
			searchByPhoneCheck.setChecked(true);
		}
		
		if (settings.getAddMeFlag() == 0) {
			lookMyPhoneCheck.setChecked(false);
		} else {
			lookMyPhoneCheck.setChecked(true);
		}
	}
	
	/**
	 * Asks for the current session user's profile; the UserProfile branch of handleMessage handles
	 * the reply and fills the checkboxes.
	 */
	private void requestPersonalInfo() {
		
		Log.notice("dcc", "getPersonalInfo()");
		
		UserProfile protocol = new UserProfile();
		protocol.userID = UserDirectoryManager.getInstance()
				.getSession().getUserId();
		protocol.command = Commands.USER_PROFILE;
		byte[] data = protocol.encode();
		if (data != null)  {
			ServiceRequest request = new ServiceRequest(1, 0L, data);
			engine.enqueue(request);
		}
	}
	
	/**
	 * Online, the checkboxes are filled with the server's values when the reply arrives. Offline,
	 * the stored values are loaded and shown.
	 */
	private void loadPrivacyState() {
		
		if (CqUtils.isNetworkAvailable(engine.getActivity())) {
			requestPersonalInfo();
		} else {
			settings.load();
			applyCheckBoxes();
		}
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
		topBar.getLeftBtn().setOnClickListener(new ParentPrivacyBackListener(this));
		topBar.getRightBtn().setOnClickListener(new ParentPrivacyConfirmListener(this));
		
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
		
		lookMyPhoneText = (TextView) 
				contentView.findViewById(ResourceIds.look_my_phone_tv);
		// The shared layout's second label is set to the add-friend verification text here;
		// TeacherPhoneSetScreen uses the same layout and does not set it.
		lookMyPhoneText.setText(StringRes.text_add_friend_verify_info);
		
		// Must run after the checkbox lookups above, because the offline path ticks the checkboxes
		// straight away.
		loadPrivacyState();
		
		return contentView;
	}

	/**
	 * Left empty: refreshes and activity results have no effect on this screen.
	 */
	@Override
	public void refresh(boolean fromChild) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleMessage(Bundle bundle) {
		
		Log.notice("dcc", "SettingPrivacyParentScreen handleMessage");
		
		// The reply packet arrives under the "pack" key; any type other than the two handled below
		// is ignored.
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
			
			// Runs on failure too, so a rejected update closes the screen and the unsaved checkbox
			// changes are lost.
			engine.popScreen();
		} else if (packet instanceof UserProfile) {
			UserProfile pro = (UserProfile) packet;
			Log.notice("dcc", "UserInfoGetProtocol pro.errorCode=" 
					+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// All three flags are stored, so the look-me flag is refreshed too even though
				// this screen never shows it.
				this.settings.setAddMeFlag(pro.bAddFriendCheck ? 1 : 0);
				this.settings.setLookMeFlag(pro.bTeacherPhoneShow ? 1 : 0);
				this.settings.setSearchMeFlag(pro.bSearchPhoneCheck ? 1 : 0);
				Log.notice("dcc", "protocol.bAddFriendCheck=" + pro.bAddFriendCheck);
				Log.notice("dcc", "protocol.bTeacherPhoneShow=" + pro.bTeacherPhoneShow);
				Log.notice("dcc", "protocol.bSearchPhoneCheck=" + pro.bSearchPhoneCheck);
				settings.save();
				applyCheckBoxes();
			} else {
				// If the profile request fails, the values saved on the device are shown instead.
				settings.load();
				applyCheckBoxes();
			}
		} 
	}
	
	@Override
	public void onBack() {
		engine.popScreen();
	}
	
// 实现 OnClickListener 接口

	@Override
	public void onClick(View view) {
		// Views are compared by identity with the two stored rows; taps on any other view do
		// nothing.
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
