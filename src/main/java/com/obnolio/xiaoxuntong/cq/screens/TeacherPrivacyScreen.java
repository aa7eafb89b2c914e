/*
 * Lets a teacher set whether adding them as a friend needs verification, and offers a second row
 * that hands over to engine.switchState(50) instead of toggling anything. The initial state comes
 * from the server's user profile when the network is available, or from stored PrivacySettings
 * otherwise, and handleMessage applies either reply. Confirm sends the checkbox together with the
 * stored search-me and look-me flags. The add-me flag is saved only after a reply with error code
 * 0, and the screen is popped after any update reply.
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

/**
 * 老师隐私设置屏幕.
 *
 */
public class TeacherPrivacyScreen extends BaseFragment implements View.OnClickListener {
	
	/**
	 * 添加好友是否需要验证.
	 */
	private RelativeLayout verifyInfoRow = null;
	
	/**
	 * 进入手机号码设置.
	 */
	private RelativeLayout phoneNumberRow = null;
	
	private CheckBox verifyInfoCheck = null;

	/**
	 * Set from PrivacySettings.getInstance() in onCreateView; it is also the source of the two
	 * flags this screen sends but does not show.
	 */
	private PrivacySettings settings = null;
	
	final void sendPrivacyUpdate() {
		
		Log.notice("dcc", "privacyChange teacher");
		
		PrivacyChangeProtocol protocol = new PrivacyChangeProtocol();
		protocol.command = Commands.PRIVACY;
		// The search and phone-show flags are copied from settings so this request does not change
		// them; only a stored value of exactly 1 becomes true.
		protocol.bSearchPhoneCheck = settings.getSearchMeFlag() == 1;
		protocol.bAddFriendCheck = verifyInfoCheck.isChecked();
		protocol.bTeacherPhoneShow = 
				settings.getLookMeFlag() == 1;
		byte[] data = protocol.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
	}
	
	/**
	 * Only the add-me flag is written; the other two stay as they were in settings.
	 */
	private void saveVerifyInfoSetting() {
		
		if (verifyInfoCheck.isChecked()) {
			settings.setAddMeFlag(1);
		} else {
			settings.setAddMeFlag(0);
		}
		
		settings.save();
	}
	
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
	 * Online, the checkbox is filled later from the profile reply; offline, it is filled at once
	 * from stored values.
	 */
	private void loadPrivacyState() {
		
		if (CqUtils.isNetworkAvailable(engine.getActivity())) {
			requestPersonalInfo();
		} else {
			settings.load();
			applyCheckBox();
		}
	}
	
	private void applyCheckBox() {
		
		// Any non-zero add-me flag shows as checked.
		if (settings.getAddMeFlag() == 0) {
			verifyInfoCheck.setChecked(false);
		} else {
			verifyInfoCheck.setChecked(true);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(
				LayoutRes.setting_privacy_teacher, container, false);
		settings = PrivacySettings.getInstance();
		
		TopBar topBar = (TopBar) contentView.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.privacy);
		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		topBar.getLeftBtn().setOnClickListener(new TeacherPrivacyBackListener(this));
		topBar.getRightBtn().setOnClickListener(new TeacherPrivacyConfirmListener(this));
		
		verifyInfoRow = (RelativeLayout) 
				contentView.findViewById(ResourceIds.verify_info_rl);
		verifyInfoRow.setOnClickListener(this);
		
		phoneNumberRow = (RelativeLayout)
				contentView.findViewById(ResourceIds.phone_number_setting_rl);
		phoneNumberRow.setOnClickListener(this);
		
		verifyInfoCheck = (CheckBox)
				contentView.findViewById(ResourceIds.verify_info_chkbox);
		
		// Must follow the checkbox lookup above, since the offline path sets the checkbox
		// immediately.
		loadPrivacyState();
		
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
		
		Log.notice("dcc", "SettingPrivacyTeacherScreen handleMessage");
		
		Packet packet = (Packet) bundle.get("pack");
		if (packet instanceof PrivacyChangeProtocol) {
			PrivacyChangeProtocol pro = (PrivacyChangeProtocol) packet;
			Log.notice("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				saveVerifyInfoSetting();
				Toast.makeText(engine.getActivity(), getString(
						StringRes.update_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
			
			// Runs on failure too, so a rejected update still closes the screen and the checkbox
			// change is not saved.
			engine.popScreen();
		} else if (packet instanceof UserProfile) {
			UserProfile pro = (UserProfile) packet;
			Log.notice("dcc", "UserInfoGetProtocol pro.errorCode=" 
					+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// All three flags are saved, so the search-me and look-me flags that
				// sendPrivacyUpdate reads later match the server's values.
				this.settings.setAddMeFlag(pro.bAddFriendCheck ? 1 : 0);
				this.settings.setLookMeFlag(pro.bTeacherPhoneShow ? 1 : 0);
				this.settings.setSearchMeFlag(pro.bSearchPhoneCheck ? 1 : 0);
				settings.save();
				applyCheckBox();
			} else {
				// If the profile request fails, the values saved on the device are used instead.
				settings.load();
				applyCheckBox();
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
		if (view == verifyInfoRow) {
			if (verifyInfoCheck.isChecked()) {
				verifyInfoCheck.setChecked(false);
			} else {
				verifyInfoCheck.setChecked(true);
			}
		} else if (view == phoneNumberRow) {
			// This row does not toggle anything; it only passes 50 to engine.switchState.
			engine.switchState(50);
		}
	}
}
