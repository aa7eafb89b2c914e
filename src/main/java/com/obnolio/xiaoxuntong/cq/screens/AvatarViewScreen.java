/*
 * Shows the account's avatar full screen in a zoomable PhotoView and lets the user save it to the
 * camera folder. onCreateView decodes the avatar from the URL held in SettingsStore, or uses a
 * bundled image when no URL is set, and starts a FileDownloadThread when no bitmap results.
 * onDownloadFinished then hands the file name to DownloadHandler, which decodes it and hides the
 * progress bar. A tap on the photo pops the screen, and a long press opens a bottom popup whose
 * save button calls saveImage, which treats a visible progress bar as "download still running".
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.DownloadListener;
import com.obnolio.xiaoxuntong.cq.service.FileDownloadThread;
import com.obnolio.xiaoxuntong.cq.setting.SettingsStore;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;
import uk.co.senab.photoview.PhotoView;

import java.io.File;

public class AvatarViewScreen extends BaseFragment implements DownloadListener {

	PhotoView photoView;

	Matrix imageMatrix = new Matrix();

	Matrix savedMatrix = new Matrix();

	int touchMode = 0;

	/**
	 * Longest-side limit passed to BitmapUtils.decodeBitmap both here and in DownloadHandler, so
	 * the first decode and the post-download decode use the same bound.
	 */
	static final int MAX_IMAGE_DIMENSION = 768;

	PointF startPoint = new PointF();

	PointF midPoint = new PointF();

	float oldDist = 1.0f;

	PopupWindow popupWindow = null;

	private View rootView;

	private View popupView = null;

	ProgressBar progressBar;

	int offsetX = 0;

	int offsetY = 0;

	private SettingsStore settings;

	/**
	 * Built with the no-argument Handler constructor during field initialisation, so messages run
	 * on the Looper of the thread that constructs the screen; onDownloadFinished relies on this to
	 * apply view updates there.
	 */
	private Handler downloadHandler = new DownloadHandler(this);

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		rootView = inflater.inflate(LayoutRes.portrait_browser, container, false);

		photoView = (PhotoView) rootView.findViewById(ResourceIds.src_pic);
		progressBar = (ProgressBar) rootView.findViewById(ResourceIds.progressBar);
		settings = SettingsStore.getInstance();
		Bitmap bitmap = null;
		String avatarUrl = settings.getAvatarUrl();
		String avatarPath = settings.getAvatarFilePath();
		// A null or empty URL skips decoding, and the bundled image then depends on whether the
		// account is public.
		if (avatarUrl != null && !"".equals(avatarUrl)) {
			bitmap = BitmapUtils.decodeBitmap(avatarUrl, MAX_IMAGE_DIMENSION);
		} else {
			if (settings.isPublicAccount()) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						DrawableResources.pub_account_4x);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(),
						DrawableResources.avatar_default_big);
			}
		}

		// With no bitmap the image is fetched into the avatar file path with this screen as
		// listener, and the progress bar stays visible until DownloadHandler hides it.
		if (bitmap == null) {
			new FileDownloadThread(avatarUrl, avatarPath, engine.getActivity(), this, true).start();
		} else {
			progressBar.setVisibility(View.GONE);
		}

		photoView.setImageBitmap(bitmap);
		photoView.setOnPhotoTapListener(new PhotoTapExitListener(this));
		photoView.setOnLongClickListener(new SaveImageLongClickListener(this));
		return rootView;
	}

	@Override
	public void refresh(boolean isForward) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void saveImage() {
		String path = Environment.getExternalStorageDirectory()
				+ "/dcim/Camera/";
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(
					engine.getActivity(),
					getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else {
			File baseFile = new File(path);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			long baseFileSize = StorageUtil.getAvailableBytes(new File(path));

			// Requires at least 5 MB free in the target folder: 1024 * 1024 * 5 = 5,242,880 bytes.
			if (baseFileSize < 1024 * 1024 * 5) {
				Toast.makeText(
						engine.getActivity(),
						StringRes.tip_sdcard_nomore_space_for_save_image,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A visible progress bar means the download has not finished, so there is no final
			// image to save yet.
			if (progressBar != null
					&& progressBar.getVisibility() == View.VISIBLE) {
				return;
			}
			BitmapDrawable bitmapDrawble = (BitmapDrawable) photoView
					.getDrawable();

			String name = CqUtils.getFileNameFromPath(settings.getAvatarFilePath());
			// Only the part before the first dot is kept, so an avatar file named a.b.png is saved
			// as a.jpg; a name without a dot is replaced by the stored avatar file name plus .jpg.
			if (name.indexOf(".") >= 0) {
				name = name.substring(0, name.indexOf("."));
				name += ".jpg";
			} else {
				name = settings.getAvatarFileName();
				name += ".jpg";
			}

			if (bitmapDrawble != null && bitmapDrawble.getBitmap() != null) {
				String filePathName = path + name;
				File file = new File(filePathName);
				// When an avatar path is set, an existing file with the same name is not
				// overwritten; the user is told instead.
				if (settings.getAvatarFilePath() != null
						&& !"".equals(settings.getAvatarFilePath())
						&& file.exists()) {
					Toast.makeText(
							engine.getActivity(),
							StringRes.tip_file_exist,
							Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap = bitmapDrawble.getBitmap();
					BitmapUtils.saveBitmap(bitmap, filePathName, 90);

					// The media-scan broadcast asks the system to index the new file so gallery
					// apps can list it.
					Intent intent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					Uri uri = Uri.fromFile(new File(filePathName));
					intent.setData(uri);
					engine.getActivity().sendBroadcast(intent);
					Toast.makeText(
							engine.getActivity(),
							getString(
									StringRes.tip_save_image_path,
									path),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void showSavePopup() {
		// The popup is built once and reused; later calls only show it again when it is not
		// already on screen.
		if (popupWindow != null) {
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			LayoutInflater inflater = LayoutInflater.from(engine.getActivity());
			popupView = inflater.inflate(LayoutRes.save_image_pop_window, null);
			Button saveBtn = (Button) popupView.findViewById(ResourceIds.save_btn);
			Button cancelBtn = (Button) popupView.findViewById(ResourceIds.cancel_btn);
			saveBtn.setOnClickListener(new SaveButtonListener(this));
			cancelBtn.setOnClickListener(new CancelButtonListener(this));
			popupWindow = new PopupWindow(engine.getActivity());
			popupWindow.setFocusable(true);
			// Older platform PopupWindow versions only dismiss on outside touches or the back key
			// when a background is present, hence the empty drawable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(Style.popuStyle);
			popupWindow.showAtLocation(
					engine.getActivity().getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onDownloadFinished(String fileName) {
		Log.notice("dcc", "onDownloadFinish fileName=" + fileName);
		// DownloadHandler reads only obj, so a null file name leaves the progress bar showing.
		Message message = new Message();
		message.what = 0;
		message.obj = fileName;
		downloadHandler.sendMessage(message);
	}
}
