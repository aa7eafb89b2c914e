/*
 * Shows the general settings page: a speaker-phone toggle, a link to the font size screen and a
 * clear-cache-and-logout action. onCreateView inflates the layout and registers this fragment as
 * click listener for the three rows, and onResume refreshes the font label and checkbox from
 * stored state each time the page appears. A tap on the clear-cache row opens a confirmation
 * dialog whose confirm button calls clearCacheAndLogout through ClearCacheConfirmListener. That
 * method empties the user's database tables, in-memory caches and setting singletons, flags the
 * session user for a fresh login and switches the engine to state 1.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.setting.PrivacySettings;
import com.obnolio.xiaoxuntong.cq.setting.RechargeSettings;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import net.sqlcipher.database.SQLiteDatabase;

public class GeneralSettingsScreen extends BaseFragment implements OnClickListener {
	private RelativeLayout speakerPhoneModeRl = null;
	private RelativeLayout fontSizeSettingRl = null;
	private GeneralSettings settings = null;
	private TextView fontSizeNameTv = null;
	/**
	 * Shows the inverse of the session user's complete flag: checked means isComplete is false,
	 * both in onClick and in onResume.
	 */
	private CheckBox speakerPhoneCheckBox = null;
	private RelativeLayout clearCacheLogoutRl = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
	}

	@Override
	public void handleMessage(Bundle data) {
	}

	/**
	 * The button labelled cancel is set as the positive button and only dismisses; the one
	 * labelled confirm is set as the negative button and runs the wipe.
	 */
	private void showClearCacheDialog() {
		new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.important_tip))
				.setMessage(StringRes.clear_cache_logout_dialog_content)
				.setPositiveButton(getString(StringRes.cancel), new DialogCancelListener(this))
				.setNegativeButton(getString(StringRes.confirm),
						new ClearCacheConfirmListener(this)).show();
	}

	final void clearCacheAndLogout() {
		// Database rows are removed first, through one shared database handle for the four stores,
		// before any in-memory state is reset.
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		ContactCache.clearUserData(db);
		MessageManager.clearUserData(db);
		FavoriteManager.clearUserFavorites(db);
		ForumDao.clearForums(db);
		// 重置同步用户信息
		SyncSessionStore.getInstance().resetSyncSession();
		// Clears the in-memory copies so that nothing read from the wiped tables survives in
		// caches or in the setting singletons.
		clearLocalData();
		UserInfo user = UserDirectoryManager.getInstance().getSession();
		// 数据库更新
		user.setNeedLogin(1);
		// Persists the needLogin value of 1 for the current session user after the other tables
		// were cleared; the user object is updated, not deleted.
		user.saveToDatabase(DatabaseHelper.getDatabase(), false);
		prepareReLogin();
		// 清理用户踢出相关标志位
		clearKickOutPrefs();
		// Navigation comes last, after every store and preference has been reset.
		engine.switchState(1, false);
	}

	private void clearLocalData() {
		MessageManager.getInstance().clearCaches();
		FavoriteManager.getInstance().reset();
		ContactCache.getInstance().clearAll();
		ForumDao.getInstance().getForums().clear();
		//清空本地设置相关内存值
		GeneralSettings.getInstance().reset();
		PrivacySettings.getInstance().reset();
		RechargeSettings.getInstance().reset();
		
	}
	/**
	 * Writes false to two per-user keys in the login_Preferences file, each the session user id
	 * followed by a fixed suffix; for user id 42 the keys are 42show_kick_dialog and 42_kick_out.
	 * It reads the id from the session, so the session user must still be available here, and
	 * commit writes synchronously before switchState runs.
	 */
	private void clearKickOutPrefs() {
		SharedPreferences sp = engine.getActivity().getSharedPreferences("login_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(UserDirectoryManager.getInstance().getSession().getUserId() + "show_kick_dialog", false);
		editor.putBoolean(UserDirectoryManager.getInstance().getSession().getUserId() + "_kick_out", false);
		editor.commit();
	}


	/**
	 * Stores the choice as the session user's complete flag; true sets it and false clears it, so
	 * isSpeakerPhoneMode reads back the same value.
	 */
	public void setSpeakerPhoneMode(boolean mode) {
		if (mode) {
			UserDirectoryManager.getInstance().getSession().setComplete(true);
		} else {
			UserDirectoryManager.getInstance().getSession().setComplete(false);
		}
	}

	public boolean isSpeakerPhoneMode() {
		return UserDirectoryManager.getInstance().getSession().isComplete();
	}

	@Override
	public void onClick(View v) {
		// A tap flips the checkbox and stores the opposite of the new checked state; going from
		// checked to unchecked stores true.
		if (v == speakerPhoneModeRl) {
			if (speakerPhoneCheckBox.isChecked()) {
				speakerPhoneCheckBox.setChecked(false);
				setSpeakerPhoneMode(true);
			} else {
				speakerPhoneCheckBox.setChecked(true);
				setSpeakerPhoneMode(false);
			}
		} else if (v == fontSizeSettingRl) {
			// Opens engine state 48 for the font size choice; onResume refreshes the label when
			// this page shows again.
			engine.switchState(48);
		} else if (v == clearCacheLogoutRl) {	
			showClearCacheDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_general, container, false);
		// Kept in a field because onResume uses it, which relies on onCreateView having run first.
		settings = GeneralSettings.getInstance();
		TopBar mTopBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		mTopBar.setMode(1);
		mTopBar.getTilte().setText(StringRes.common);
		mTopBar.getRightBtn().setVisibility(View.GONE);
		// The left button goes back and the right button is hidden on this page.
		mTopBar.getLeftBtn().setOnClickListener(new GeneralBackListener(this));

		speakerPhoneModeRl = (RelativeLayout) view.findViewById(ResourceIds.speaker_phone_mode_rl);
		speakerPhoneModeRl.setOnClickListener(this);
		fontSizeSettingRl = (RelativeLayout) view.findViewById(ResourceIds.font_size_setting_rl);
		fontSizeSettingRl.setOnClickListener(this);
		fontSizeNameTv = (TextView) view.findViewById(ResourceIds.font_size_name_tv);
		speakerPhoneCheckBox = (CheckBox) view.findViewById(ResourceIds.speaker_phone_mode_chkbox);
		clearCacheLogoutRl = (RelativeLayout) view.findViewById(ResourceIds.clear_cache_logout_rl);
		clearCacheLogoutRl.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the stored font size to the label and shows its name, so a change made on the
		// font screen appears on return.
		settings.applyFontSize(engine.getActivity(), fontSizeNameTv);
		fontSizeNameTv.setText(settings.getFontName());
		if (isSpeakerPhoneMode()) {
			speakerPhoneCheckBox.setChecked(false);
		} else {
			speakerPhoneCheckBox.setChecked(true);
		}

	}

	@Override
	public void refresh(boolean animation) {
	}

}
