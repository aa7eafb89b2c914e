/*
 * Shows the session user's profile and lets the user change it. onCreateView inflates the teacher
 * or parent layout, wires the rows and the avatar popup buttons to listener classes, and calls
 * refresh to copy the session values from UserDirectoryManager into the views. Camera and gallery
 * results come back through onActivityResult, which puts the image path on the engine and switches
 * to state 75. showSexDialog seeds the sex field from the session, and updateSex sends the chosen
 * value and saves it locally.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.SettingsStore;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoScreen extends BaseFragment {

	public static final String TAG = UserInfoScreen.class.getCanonicalName();
	private Button cameraButton, photosButton, cancelButton;
	LinearLayout popLayout;
	private TextView nameView, levelView, sexView, signView, birthdayView,
			childNameView;
	private ImageView avatarView;
	CharSequence[] sexOptions;
	/**
	 * Working value for the sex dialog, where 1 is male and 2 is female. showSexDialog seeds it
	 * from the session, and updateSex acts only when it differs from the session value.
	 */
	byte sex = 0;

	private SharedPreferences prefs;
	/**
	 * Absolute path of the file that createPhotoUri picked for the camera. It is used when result
	 * 100 arrives and is written to preferences in onPause.
	 */
	private String photoPath = null;
	Uri photoUri;

	private Context context;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.notice("dcc", "UserInfoScreen onActivityResult resultCode="
				+ resultCode);
		// Request 100 is handled as a camera capture. The image is expected at photoPath, so only
		// that path is handed to the engine.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				Log.notice("dcc", "get capture ok");
				engine.selectedImagePath = photoPath;
				engine.switchState(75);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.notice("dcc", "get capture cancel");
			} else {
				Log.debug("dcc", "get capture error");
			}
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectUri = data.getData();
				engine.selectedImagePath = engine.resolveImagePath(selectUri);
				if (engine.selectedImagePath == null) {
					new AlertDialog.Builder(context)
							.setTitle(StringRes.tip)
							.setMessage(StringRes.pic_error)
							.setPositiveButton(StringRes.confirm,
									null).show();
				} else {
					engine.switchState(75);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.notice("dcc", "get pic cancel");
			} else {
				Log.debug("dcc", "get pic error");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View entry;
		// Teacher and parent builds use different layouts. Views that exist in only one layout are
		// looked up under the same flag, so in the other build their fields stay null and refresh
		// must branch the same way.
		if (engine.isTeacherVersion()) {
			entry = inflater.inflate(LayoutRes.user_info, container, false);
		} else {
			entry = inflater.inflate(LayoutRes.user_info_parent, container,
					false);
		}
		context = entry.getContext();
		TopBar topBar = (TopBar) entry.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		if (engine.isTeacherVersion()) {
			topBar.getTilte().setText(StringRes.my_user_info_txt);
		} else {
			topBar.getTilte().setText(StringRes.my_identity_txt);
		}
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new UserInfoBackListener(this));

		if (engine.isTeacherVersion()) {
			((RelativeLayout) entry
					.findViewById(ResourceIds.user_info_avatar_btn))
					.setOnClickListener(new UserInfoRowClickListener(this));

			avatarView = (ImageView) entry.findViewById(ResourceIds.user_info_avatar);
			avatarView.setOnClickListener(new AvatarClickListener(this));
		}

		((RelativeLayout) entry.findViewById(ResourceIds.user_info_name_btn))
				.setOnClickListener(new UserInfoRowClickListener(this));

		nameView = (TextView) entry.findViewById(ResourceIds.user_info_name);

		((RelativeLayout) entry.findViewById(ResourceIds.user_info_level_btn))
				.setOnClickListener(new UserInfoRowClickListener(this));

		levelView = (TextView) entry.findViewById(ResourceIds.user_info_level);

		if (engine.isTeacherVersion()) {
			((RelativeLayout) entry
					.findViewById(ResourceIds.user_info_birthday_btn))
					.setOnClickListener(new UserInfoRowClickListener(this));
			birthdayView = (TextView) entry
					.findViewById(ResourceIds.user_info_birthday);

		}

		((RelativeLayout) entry.findViewById(ResourceIds.user_info_sex_btn))
				.setOnClickListener(new UserInfoRowClickListener(this));

		sexView = (TextView) entry.findViewById(ResourceIds.user_info_sex);

		((RelativeLayout) entry.findViewById(ResourceIds.user_info_sign_btn))
				.setOnClickListener(new UserInfoRowClickListener(this));

		signView = (TextView) entry.findViewById(ResourceIds.user_info_sign);
		if (!engine.isTeacherVersion()) {
			((RelativeLayout) entry.findViewById(ResourceIds.user_info_child_btn))
					.setOnClickListener(new UserInfoRowClickListener(this));

			childNameView = (TextView) entry
					.findViewById(ResourceIds.user_info_child_name);
		}

		popLayout = (LinearLayout) entry.findViewById(ResourceIds.pop_layout);

		cameraButton = (Button) entry.findViewById(ResourceIds.avatar_camera_btn);
		cameraButton.setOnClickListener(new CameraClickListener(this));

		photosButton = (Button) entry.findViewById(ResourceIds.avatar_photos_btn);
		photosButton.setOnClickListener(new PhotoPickClickListener(this));

		cancelButton = (Button) entry.findViewById(ResourceIds.avatar_cancel_btn);
		cancelButton.setOnClickListener(new PopupCancelClickListener(this));

		// The "data" preferences file is where onPause stores the camera path under the key
		// "path".
		prefs = entry.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Runs after every view field is assigned, since refresh writes into those views.
		refresh(false);
		return entry;
	}

	@Override
	public void refresh(boolean force) {
		if (engine.isTeacherVersion()) {
			Bitmap bitmap = UserDirectoryManager.getInstance().getSession()
					.getAvatarBitmap();
			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
			} else {
				avatarView.setImageResource(DrawableResources.avatar_default_mid);
			}
		}
		String name = UserDirectoryManager.getInstance().getSession()
				.getUserName();
		nameView.setText(name);

		int level = UserDirectoryManager.getInstance().getSession().getLevel();
		levelView.setText("LV " + level);

		// This local shadows the sex field, so refresh never alters the dialog's working value.
		byte sex = UserDirectoryManager.getInstance().getSession().getSex();
		// 1 = male, 2 = female; anything else is unset
		if (sex == 1 || sex == 2) {
			sexView.setText(sex == 1 ? StringRes.men
					: StringRes.women);
		} else {
			sexView.setText(getString(StringRes.input_content_tip));
		}

		String signature = UserDirectoryManager.getInstance().getSession()
				.getSignature();
		// A null or empty signature shows the input prompt text instead; the birthday below
		// follows the same rule.
		if (signature != null && !"".equals(signature)) {
			signView.setText(signature);
		} else {
			signView.setText(getString(StringRes.input_content_tip));
		}
		if (engine.isTeacherVersion()) {
			String birthday = UserDirectoryManager.getInstance().getSession()
					.getBirthday();
			if (birthday != null && !"".equals(birthday)) {
				birthdayView.setText(birthday);
			} else {
				birthdayView.setText(getString(StringRes.input_content_tip));
			}
		} else
			{
			String childName = UserDirectoryManager.getInstance().getSession()
					.getChildName();
			childNameView.setText(childName);
		}
	}

	final void showSexDialog(View source) {
		Context context = source.getContext();
		sexOptions = new CharSequence[] {
				context.getString(StringRes.men),
				context.getString(StringRes.women) };
		sex = UserDirectoryManager.getInstance().getSession().getSex();
		// Maps the stored sex to a dialog index: 1 gives 0 and 2 gives 1. An unset 0 gives -1,
		// which is clamped to 0, so male is preselected.
		int checkedItem = sex - 1 >= 0 ? sex - 1 : 0;
		new AlertDialog.Builder(source.getContext())
				.setTitle(StringRes.sex)
				.setSingleChoiceItems(sexOptions, checkedItem,
						new SexChoiceListener(this)).setPositiveButton(StringRes.confirm, new SexConfirmListener(this)).show();
	}

	/**
	 * Chooses a file named IMG_yyyyMMdd_HHmmss.jpg under the public Pictures/MyCameraApp
	 * directory, creating the directory if needed, and records its absolute path in photoPath. It
	 * returns null and leaves photoPath unchanged when the directory is missing and cannot be
	 * created.
	 */
	final Uri createPhotoUri() {
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		File f = null;
		if (!file.exists() && !file.mkdirs()) {
			Log.info("MyCameraApp", "failed to create directory");
		} else {

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			String imageFileName = "IMG_" + timeStamp + ".jpg";
			f = new File(file.getPath() + File.separator + imageFileName);
			String path = f.getAbsolutePath();
			photoPath = path;

		}

		return f != null ? Uri.fromFile(f) : null;
	}

	final void goBack() {
		engine.switchState(11);
	}

	/**
	 * With no mounted SD card this only shows a toast. Otherwise it stores three values in
	 * SettingsStore: the part of the avatar URL chosen by CqUtils.selectTextPart, a temp file name
	 * derived from that part, and the user id. It then switches to state 80.
	 */
	final void saveAvatarPath() {
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(
					engine.getActivity(),
					getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else {
			UserInfo user = UserDirectoryManager.getInstance().getSession();
			String urlPart = CqUtils.selectTextPart(false,
					user.getAvatarUrl());
			String fileName = CqUtils.getTempFileName(urlPart);
			SettingsStore.getInstance().setTempFileName(fileName);
			SettingsStore.getInstance().setSourcePath(urlPart);
			SettingsStore.getInstance().setUserId(user.getUserId());
			engine.switchState(80);
		}
	}

	@Override
	public void handleMessage(Bundle response) {
	}

	@Override
	public void onPause() {
		// Writes only when a camera file has been chosen. commit writes synchronously before the
		// pause continues.
		if (photoPath != null) {
			SharedPreferences.Editor editor = prefs.edit();
			Log.notice("dcc", "onPause: photoPath=" + photoPath);
			editor.putString("path", photoPath);
			editor.commit();
		}
		super.onPause();
	}

	/**
	 * Does nothing when the chosen value equals the stored one or when checkNetConnected returns
	 * false. Otherwise it queues a type 4 profile update, then updates the session and the
	 * database at once without waiting for a reply, and redraws the views.
	 */
	public void updateSex() {
		byte old = UserDirectoryManager.getInstance().getSession().getSex();
		if (sex != old && checkNetConnected()) {
			ProfileUpdateRequest request = new ProfileUpdateRequest();
			request.command = Commands.PROFILE_UPDATE;
			request.type = 4;
			request.sex = sex;
			byte[] data = request.encode();
			if (data != null) {
				engine.enqueue(new ServiceRequest(1, 0L, data));
			}
			UserInfo user = UserDirectoryManager.getInstance().getSession();
			user.setSex(sex);
			user.saveToDatabase(DatabaseHelper.getDatabase(), false);
			refresh(false);
		}
	}

	@Override
	public void onBack() {
		goBack();
	}

}
