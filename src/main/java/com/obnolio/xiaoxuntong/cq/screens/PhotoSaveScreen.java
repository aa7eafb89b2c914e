/*
 * Previews one picture and, on save, stores it as a draft image for a forum post. onResume picks
 * the source path, loads it with loadScaledBitmap (downsampled by an integer factor and rotated
 * from EXIF through readExifMatrix), shows it and binds a PhotoSaveClickListener holding that
 * bitmap. savePhoto writes the bitmap as a timestamped webp, reads it back and fills the
 * DraftImage at index getMaxCount() of ImageDraft, appending an empty slot while the list holds
 * fewer than nine. Both save and cancel end with engine.switchState(73, false).
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.DraftImage;
import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 广场黑板报图片处理类
 */

public class PhotoSaveScreen extends BaseFragment {
	private Button saveButton = null;
	private Button cancelButton = null;
	private ImageView photoView = null;
	private View rootView;
	private String photoPath = null;

	/**
	 * 解码图片
	 * 
	 * @return Bitmap
	 */
	public Bitmap loadScaledBitmap(String photoPath) {
		BitmapFactory.Options options;
		Bitmap photoBitmap = null;
		Bitmap photoNewBitmap = null;
		int sampleSize = 1;
		int standardWidth = 720;
		try {
			options = new BitmapFactory.Options();
			/**
			 * 如果inJustDecodeBounds被设置成true，解码器将返回null(bitmap为空)但仍 能读到原始数据。
			 * 允许我们使用图片的原始尺寸数据，而不用真正的在内存中申请空间.
			 */
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, options);
			// The limit is the shorter screen side, capped at 720; e.g. 1080x1920 gives 720 and
			// 480x800 gives 480.
			standardWidth = Math.min(Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), 720);
			Log.notice("dcc", "standardWidth=" + standardWidth);
			// 仅, 在确实需要时(原图大于标准),缩小至标准大小.
			if (options.outWidth > standardWidth || options.outHeight > standardWidth) {
				// Integer division gives the factor; e.g. a 3000x4000 photo with a limit of 720
				// gives max(4,5) = 5, while 1000x700 gives max(1,0) = 1, so no reduction.
				sampleSize = Math.max(options.outWidth / standardWidth, options.outHeight / standardWidth);
			}
			Log.notice("dcc", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);

			// Decode bitmap with sampleSize set
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			/**
			 * 相当于我们的代码告诉系统“低内存时，回收我吧”，
			 * 当你调用它的时候，系统在low memory 时自动回收该Bitmap。
			 */
			options.inPurgeable = true;
			/**
			 * 告诉系统，如果需要，可以回收
			 */
			options.inInputShareable = true;

			options.inSampleSize = sampleSize;

			/**
			 * 获取图片的旋转信息
			 */
			Matrix m = readExifMatrix(photoPath);

			photoBitmap = BitmapFactory.decodeFile(photoPath, options);
			Log.notice("dcc", "getImageBitmap1: photoBitmap = " + photoBitmap);
			/**
			 * 通过旋转矩阵创建新的图片
			 */
			photoNewBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), m, false);
			Log.notice("dcc", "getImageBitmap2: photoNewBitmap = " + photoNewBitmap);

			// With an identity matrix createBitmap can return the same object, so the source is
			// recycled only when a distinct rotated bitmap was made.
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				if (!photoBitmap.equals(photoNewBitmap)) {
					photoBitmap.recycle();
					Log.notice("dcc", "getImageBitmap1: photoBitmap is to be recycle");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null whenever loading or rotating failed.
		return photoNewBitmap;
	}

	/**
	 * 保存图片,并加入待发表的图片列表.
	 * 
	 * @param saveBitmap
	 */
	public void savePhoto(Bitmap saveBitmap) {
		ByteArrayOutputStream b = null;
		try {
			ImageDraft clipData = ImageDraft.getInstance();

			if (saveBitmap != null) {
				// 定义文件名
				String fileName = "pic_" + CqUtils.formatDateWithPattern(new Date(), "yyyyMMddHHmmssSSS") + ".webp";
				fileName = CqUtils.getFolderFileName(fileName);
				BitmapUtils.saveBitmap(saveBitmap, fileName, 90);
				
				File temp = new File(fileName);
				FileInputStream fis = new FileInputStream(temp);
				// The buffer is sized from available() and filled by a single read call.
				byte[] imgBytes = new byte[fis.available()]; 
				fis.read(imgBytes);
				fis.close();
				
				// A square thumbnail, centre-cropped by extractThumbnail; saveBitmap itself is not
				// recycled.
				int size = getResources().getDimensionPixelSize(DimenRes.forum_image_thumb_dimen);
				Bitmap thumb = ThumbnailUtils.extractThumbnail(saveBitmap, size, size);				

				// The slot at getMaxCount() is overwritten, so the list must already hold an
				// element there; otherwise get throws, the catch prints it and the state switch
				// still happens.
				DraftImage image = clipData.getImages().get(clipData.getMaxCount());
				image.setData(imgBytes);
				// The url is set to "webp", and the path records the original source picture, not
				// the written file.
				image.setUrl("webp");
				image.setThumbnail(thumb);
				image.setUploaded(true);
				image.setPath(photoPath);

				/**
				 * 发表广场图片最多9张,
				 */
				if (clipData.getImages().size() < 9) {
					// Example: filling a slot in an 8-entry list appends a ninth, empty slot; once
					// 9 entries exist nothing more is added.
					clipData.getImages().add(new DraftImage());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for a null bitmap and after any caught failure as well.
		engine.switchState(73, false);
	}
	
	/**
	 * Only ROTATE_90, 180 and 270 add a rotation; a missing tag (-1), normal or flipped
	 * orientations and an IOException all leave the identity matrix.
	 */
	public Matrix readExifMatrix(String filepath) {
		Matrix m = new Matrix();
		try {
			ExifInterface exif = new ExifInterface(filepath);
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != ExifInterface.ORIENTATION_NORMAL) {
				if (ori == ExifInterface.ORIENTATION_ROTATE_90)
					m.postRotate(90);
				else if (ori == ExifInterface.ORIENTATION_ROTATE_180)
					m.postRotate(180);
				else if (ori == ExifInterface.ORIENTATION_ROTATE_270)
					m.postRotate(270);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return m;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.forum_photo_save, container, false);
		photoView = (ImageView) rootView.findViewById(ResourceIds.photo_iv);
		saveButton = (Button) rootView.findViewById(ResourceIds.save_btn);
		cancelButton = (Button) rootView.findViewById(ResourceIds.cancel_btn);

		cancelButton.setOnClickListener(new PhotoSaveCancelListener(this));

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared on each resume and then set from whichever source is used below.
		photoPath = null;
		
		Bitmap saveBitmap = null; 
		// The source is engine.selectedImagePath when set, otherwise the "path" entry in the "data"
		// preferences.
		if(engine.selectedImagePath == null){
			SharedPreferences	prefs = rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
			// With no stored entry, photoPath is null and the load yields null, so the preview is
			// empty and Save stores nothing.
			photoPath = prefs.getString("path", null);
			Log.notice("dcc", "ForumPhotoSaveScreen onResume photoPath =" + photoPath);
			saveBitmap = loadScaledBitmap(photoPath);
		} else {
			Log.notice("dcc", "ForumPhotoSaveScreen onResume engine.selectedImagePath =" + engine.selectedImagePath);
			saveBitmap = loadScaledBitmap(engine.selectedImagePath);
			photoPath = engine.selectedImagePath;
		}
		
		Log.notice("dcc", "bitmap=" + saveBitmap);
		
		Log.notice("dcc", "saveBitmap=" + saveBitmap);
		// The save button gets its listener only here, bound to this resume's bitmap, which may be
		// null.
		saveButton.setOnClickListener(new PhotoSaveClickListener(this, saveBitmap));
		photoView.setImageBitmap(saveBitmap);	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void refresh(boolean force) {

	}

	@Override
	public void handleMessage(Bundle bundle) {

	}
}
