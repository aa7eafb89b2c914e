/*
 * Shows and edits the child profile held in the session from UserDirectoryManager. onCreateView
 * binds the views, wires this package's listeners to the rows and the avatar popup, builds one row
 * per class entry, and ends with refresh. refresh fills the views from the session and enqueues a
 * flower count request, whose MessageCount reply arrives in handleMessage. Sex edits pass from
 * showSexDialog, which seeds the sex field, to SexChoiceListener, which overwrites it, to
 * SexConfirmListener, which calls submitSex. Avatar changes leave through the camera or picker
 * activity and return in onActivityResult, with photoPath carrying the camera file name across
 * that gap.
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
import com.obnolio.protocol.MessageCount;
import com.obnolio.protocol.Packet;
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
import java.util.Vector;

public class UserInfoChildScreen extends BaseFragment {

	private Context context;
	private ImageView avatarView;
	private TextView nameView;
	private TextView sexView;
	private TextView birthdayView;
	private TextView flowerNumView;
	private TextView signatureView;

	/**
	 * Avatar source popup. InfoRowClickListener toggles it and PopupHideListener hides it, and
	 * each sets an animation along with the visibility.
	 */
	LinearLayout popupLayout;
	private Button cameraButton;
	private Button photosButton;
	private Button cancelButton;
	/**
	 * Output URI of the current camera capture, assigned by CameraCaptureListener from
	 * createPhotoUri. It is null when no file could be made.
	 */
	Uri photoUri;
	CharSequence[] sexOptions;
	/**
	 * Sex code picked in the dialog: 1 for men, 2 for women, 0 when unset. submitSex compares it
	 * with the stored session value.
	 */
	byte sex = 0;
	private SharedPreferences prefs;
	/**
	 * Absolute path of the file the camera writes to. createPhotoUri sets it, and onActivityResult
	 * case 100 and onPause read it.
	 */
	private String photoPath = null;
	public static final String TAG = UserInfoChildScreen.class
			.getCanonicalName();

	/**
	 * Opens a single-choice dialog of men and women with the stored sex preselected.
	 */
	final void showSexDialog(View v) {

		Context context = v.getContext();
		sexOptions = new CharSequence[] { context.getString(StringRes.men),
				context.getString(StringRes.women) };

		int which = 0;

		// The field is reset to the stored value each time the dialog opens. Confirming without a
		// new pick therefore leaves sex equal to the session value, and submitSex returns early.
		sex = UserDirectoryManager.getInstance().getSession().getChildSex();
		// Maps the code to a list index: 2 gives 1 (women), 1 gives 0 (men), and 0 (unset) falls
		// back to 0.
		if (sex - 1 >= 0) {
			which = sex - 1;
		} else {
			which = 0;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle(StringRes.sex).setSingleChoiceItems(sexOptions, which,
				new SexChoiceListener(this))
				.setPositiveButton(StringRes.confirm, new SexConfirmListener(this));
		builder.show();

	}

	/**
	 * 创建图片文件,用于保存拍照后的照片
	 */
	private File createPhotoFile() {
		// Files go in a MyCameraApp folder under the public pictures directory. Each is named IMG_
		// plus a yyyyMMdd_HHmmss time stamp plus .jpg, so two captures in the same second get the
		// same name.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		File file = null;
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// If the folder is missing and mkdirs fails, file stays null, and createPhotoUri turns
			// that into a null URI.
			if (!mediaStorageDir.mkdirs()) {
				Log.error("MyCameraApp", "failed to create directory");
			} else {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				file = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_" + timeStamp + ".jpg");
			}
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			file = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		}
		return file;
	}

	/**
	 * Records the absolute path as a side effect, so the path is known when the camera result
	 * arrives. A null file clears photoPath and returns null.
	 */
	final Uri createPhotoUri() {
		File photoFile = createPhotoFile();
		if (photoFile == null) {
			photoPath = null;
			return null;
		}
		photoPath = photoFile.getAbsolutePath();
		return Uri.fromFile(photoFile);
	}

	final void navigateBack() {
		engine.switchState(11);
	}

	/**
	 * Checks the SD card first. It then puts the derived avatar path, a temp file name built from
	 * it and the user id into the SettingsStore singleton before switching to state 80, so all
	 * three are set when the state change runs.
	 */
	final void saveAvatar() {
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo user = UserDirectoryManager.getInstance().getSession();
		String tempPath = CqUtils
				.selectTextPart(false, user.getAvatarUrl());
		String cacheFileName = CqUtils.getTempFileName(tempPath);
		SettingsStore.getInstance().setTempFileName(cacheFileName);
		SettingsStore.getInstance().setSourcePath(tempPath);
		SettingsStore.getInstance().setUserId(user.getUserId());
		engine.switchState(80);
	}

	/**
	 * Sends the sex picked in the dialog only when it differs from the stored value and
	 * checkNetConnected passes; otherwise nothing changes.
	 */
	public void submitSex() {
		byte checkSex = UserDirectoryManager.getInstance().getSession()
				.getChildSex();
		if (sex == checkSex) {
			return;
		} else {
			// 请求修改
			if (checkNetConnected()) {
				ProfileUpdateRequest req = new ProfileUpdateRequest();
				req.command = Commands.PROFILE_UPDATE;
				req.type = 4;
				// 设置孩子的性别
				req.sex = sex;
				// The request is enqueued only when encode yields bytes.
				byte[] content = req.encode();
				if (content != null) {
					ServiceRequest task = new ServiceRequest(
							1, 0L, content);
					engine.enqueue(task);
				}

				// The session and its database copy are updated right after enqueueing, without
				// waiting for a reply. refresh then redraws the sex row and asks for the flower
				// count again.
				UserInfo u = UserDirectoryManager.getInstance()
						.getSession();
				u.setChildSex(sex);
				u.saveToDatabase(DatabaseHelper.getDatabase(), false);
				refresh(false);
			}
		}

	}

	@Override
	public void handleMessage(Bundle data) {
		// The reply packet is read from the bundle key pack, and packets of any other type are
		// ignored.
		Packet pack = (Packet) data.get("pack");
		Log.notice("LXC", "handle get flower count");
		if (pack instanceof MessageCount) {
			MessageCount response = (MessageCount) pack;
			int num = response.totalCount;
			// The total is stored as the session's pending identity, which InfoRowClickListener
			// checks for zero before opening the add-on state.
			UserDirectoryManager.getInstance().getSession()
					.setPendingIdentity(num);
			flowerNumView.setText(String.format(
					context.getString(StringRes.get_flower_num), num));
			cancelInProgress();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 100 and 200 match CameraCaptureListener and PhotoPickListener. Both
		// success paths set engine.selectedImagePath and switch to state 77.
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// 结果码，-1表示OK
				engine.selectedImagePath = photoPath;
				// photoPath was set by createPhotoUri just before the capture started.
				engine.switchState(77);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.notice("peng", "get capture cancel");
			} else {
				Log.debug("peng", "get capture error");
			}
			break;
		case 200:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// The picker returns a URI that resolveImagePath turns into a path. A null result
				// shows a picture error dialog instead of switching state.
				engine.selectedImagePath = engine.resolveImagePath(uri);
				if (engine.selectedImagePath == null) {
					new AlertDialog.Builder(context)
							.setTitle(StringRes.tip)
							.setMessage(StringRes.pic_error)
							.setPositiveButton(StringRes.confirm, null).show();
				} else {
					engine.switchState(77);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.notice("peng", "get pic cancel");
			} else {
				Log.debug("peng", "get pic error");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack() {
		navigateBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context comes from the inflated view and is used later by handleMessage and
		// onActivityResult, so both rely on onCreateView having run.
		View v = inflater.inflate(LayoutRes.user_info_child, container, false);
		context = v.getContext();
		TopBar infoTopBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		infoTopBar.setMode(1);
		infoTopBar.getTilte().setText(
				UserDirectoryManager.getInstance().getSession().getChildName());
		infoTopBar.getRightBtn().setVisibility(View.GONE);
		infoTopBar.getLeftBtn().setOnClickListener(new UserInfoChildBackClickListener(this));
		final RelativeLayout avatarBtn = (RelativeLayout) v
				.findViewById(ResourceIds.user_info_child_avatar_btn);
		avatarBtn.setOnClickListener(new InfoRowClickListener(this));
		final RelativeLayout addonBtn = (RelativeLayout) v
				.findViewById(ResourceIds.user_info_addon_btn);
		addonBtn.setOnClickListener(new InfoRowClickListener(this));
		final RelativeLayout signatureBtn = (RelativeLayout) v
				.findViewById(ResourceIds.user_info_child_signature_btn);
		signatureBtn.setOnClickListener(new InfoRowClickListener(this));
		avatarView = (ImageView) v
				.findViewById(ResourceIds.user_info_child_avatar);
		avatarView.setOnClickListener(new AvatarClickListener(this));
		nameView = (TextView) v
				.findViewById(ResourceIds.user_info_child_name);
		sexView = (TextView) v.findViewById(ResourceIds.user_info_child_sex);
		RelativeLayout sexBtn = (RelativeLayout) v
				.findViewById(ResourceIds.user_info_child_sex_btn);
		sexBtn.setOnClickListener(new InfoRowClickListener(this));
		birthdayView = (TextView) v
				.findViewById(ResourceIds.user_info_child_birthday);
		RelativeLayout birthdayBtn = (RelativeLayout) v
				.findViewById(ResourceIds.user_info_child_birthday_btn);
		birthdayBtn.setOnClickListener(new InfoRowClickListener(this));
		flowerNumView = (TextView) v
				.findViewById(ResourceIds.user_info_flower_num);
		// Shows a count of 0 until the MessageCount reply reaches handleMessage.
		flowerNumView.setText(String.format(
				context.getString(StringRes.get_flower_num), 0));
		signatureView = (TextView) v
				.findViewById(ResourceIds.user_info_child_signature_tv);
		Button changeChildInfo = (Button) v
				.findViewById(ResourceIds.user_info_change_child_info_btn);
		changeChildInfo.setOnClickListener(new InfoRowClickListener(this));

		// ---班级信息
		LinearLayout classInfoBox = (LinearLayout) v
				.findViewById(ResourceIds.user_info_child_class_box);
		Vector<String> classList = UserDirectoryManager.getInstance()
				.getSession().getClassList();

		// A null class list leaves the class box empty.
		if (null != classList) {
			for (int i = 0; i < classList.size(); i++) {
				LinearLayout item = (LinearLayout) inflater.inflate(
						LayoutRes.user_info_child_class_info_item, container,
						false);
				RelativeLayout classBg = (RelativeLayout) item
						.findViewById(ResourceIds.child_class_info_bg);
				TextView title = (TextView) item
						.findViewById(ResourceIds.child_class_info_title);
				TextView content = (TextView) item
						.findViewById(ResourceIds.child_class_info);
				TextView content2 = (TextView) item
						.findViewById(ResourceIds.child_class_info_2);
				// Padding is read before the background changes and restored afterwards, because
				// setBackgroundResource can replace a view's padding with the drawable's. Top and
				// bottom padding are set to 0.
				int padding = classBg.getPaddingLeft();
				// A single row gets the single background, and the first and last of several rows
				// get their own. Middle rows keep the layout default, so with three classes index
				// 1 is left unchanged.
				if (classList.size() == 1) {
					classBg.setBackgroundResource(DrawableResources.is_item_single_normal);
				} else if (i == 0) {
					classBg.setBackgroundResource(DrawableResources.is_item_first_normal);
				} else if (i == classList.size() - 1) {
					classBg.setBackgroundResource(DrawableResources.is_item_last_normal);
				}
				classBg.setPadding(padding, 0, padding, 0);
				if (classList.get(i) != null
						&& classList.get(i).indexOf("-") >= 0) {
					// A limit of -1 keeps a trailing empty part, so any string with a dash yields
					// at least two parts. Grade1-Class2 shows Grade1 and Class2, A- shows A and an
					// empty second line, and A-B-C drops C.
					String[] strs = classList.get(i).split("-", -1);
					content.setText(strs[0]);
					content2.setText(strs[1]);
					content2.setVisibility(View.VISIBLE);
				} else{
					content.setText(classList.get(i));
				}
				classInfoBox.addView(item);
			}
		}

		popupLayout = (LinearLayout) v
				.findViewById(ResourceIds.pop_layout);
		cameraButton = (Button) v.findViewById(ResourceIds.avatar_camera_btn);
		cameraButton.setOnClickListener(new CameraCaptureListener(this));
		photosButton = (Button) v.findViewById(ResourceIds.avatar_photos_btn);
		photosButton.setOnClickListener(new PhotoPickListener(this));
		cancelButton = (Button) v.findViewById(ResourceIds.avatar_cancel_btn);
		cancelButton.setOnClickListener(new PopupHideListener(this));
		// onPause writes the camera path into these private data preferences under the key path.
		prefs = v.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Called last because it writes to the views bound above.
		refresh(false);
		return v;
	}

	@Override
	public void onPause() {
		// Saves the pending camera path only when one exists.
		if (photoPath != null) {
			SharedPreferences.Editor editor = prefs.edit();
			Log.notice("dcc","onPause: photoPath=" + photoPath);
			editor.putString("path", photoPath);
			editor.commit();
		}
		super.onPause();

	}

	@Override
	public void refresh(boolean isFrash) {
		// 从网络加载小红花数字
		MessageCount req = new MessageCount();
		req.command = Commands.FLOWER_COUNT;
		req.parentID = UserDirectoryManager.getInstance().getSession()
				.getUserId();
		byte[] content = req.encode();
		ServiceRequest task1 = new ServiceRequest(1,
				0L, content);
		// Each call enqueues a new count request, so every refresh, including the one after
		// submitSex, asks the service again.
		engine.enqueue(task1);

		Bitmap portrait = UserDirectoryManager.getInstance().getSession()
				.getAvatarBitmap();
		if (portrait != null) {
			avatarView.setImageBitmap(portrait);
		} else {
			avatarView.setImageResource(DrawableResources.avatar_default_mid);
		}
		String name = UserDirectoryManager.getInstance().getSession()
				.getChildName();
		nameView.setText(name);

		// This local sex shadows the field, so a refresh never changes the value picked in the
		// dialog.
		byte sex = UserDirectoryManager.getInstance().getSession()
				.getChildSex();
		// Codes other than 1 and 2 show the input prompt instead of a sex.
		if (sex == 1 || sex == 2) {
			sexView.setText(sex == 1 ? StringRes.men : StringRes.women);
		} else {
			sexView.setText(getString(StringRes.input_content_tip));
		}

		String birthday = UserDirectoryManager.getInstance().getSession()
				.getBirthday();
		if (birthday != null && !"".equals(birthday)) {
			birthdayView.setText(birthday);
		} else {
			birthdayView.setText(getString(StringRes.input_content_tip));
		}
		String signature = UserDirectoryManager.getInstance().getSession()
				.getSignature();
		if (signature != null && !"".equals(signature)) {
			signatureView.setText(signature);
		} else {
			signatureView.setText(getString(StringRes.input_content_tip));
		}
	}

}
