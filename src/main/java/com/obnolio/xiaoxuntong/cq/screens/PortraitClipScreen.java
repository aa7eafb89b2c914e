/*
 * Lets the user pan and pinch-zoom a photo behind a square clip frame, then crops, encodes and
 * uploads it as the session user's avatar. onResume decodes the image, downsampled and
 * EXIF-rotated, and derives rateToClip and the starting offsets. After layout, ClipLayoutListener
 * calls initImageMatrix, which applies them and records the initial image bounds. onTouch edits
 * the shared imageMatrix, and on finger-up hands it to ZoomRunnable or TranslateRunnable, which
 * animate it back to rateToClip or inside the recorded bounds. The save button runs saveAvatar,
 * and refresh handles the ProfileUpdateRequest reply, updating the session user on success before
 * switching the engine to state 27.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.PortraitClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PortraitClipScreen extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	ImageView imageView;
	View rootView;
	Button cancelButton;
	Button saveButton;
	PortraitClipView clipView;
	/**
	 * Attached to this screen, but its handleMessage acts on no message codes.
	 */
	private Handler uiHandler = new ClipScreenHandler(this);
	private String avatarPath;
	private Bitmap avatarBitmap;

	/**
	 * Working transform of the image, shared with ZoomRunnable and TranslateRunnable; each change
	 * is pushed to imageView with setImageMatrix.
	 */
	Matrix imageMatrix = new Matrix();
	/**
	 * Copy of imageMatrix taken when the first or second finger goes down; each move restarts from
	 * it, so drag and zoom are measured from the gesture start instead of piling up per event.
	 */
	Matrix savedMatrix = new Matrix();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * One of NONE, DRAG or ZOOM; selects how ACTION_MOVE changes the matrix.
	 */
	int touchMode = NONE;

	PointF downPoint = new PointF();
	PointF zoomCenter = new PointF();
	/**
	 * Finger spacing when the second finger touched; it is the denominator of the zoom factor.
	 */
	float oldDistance = 1f;

	/**
	 * Starting translation from decodeClipBitmap that lines up the scaled bitmap with the square:
	 * offsetX horizontally, offsetY vertically (subtracted in initImageMatrix).
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	private float imageTransX = 0f;
	private float imageTransY = 0f;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	private float scaledBitmapWidth = 0f;
	private float scaledBitmapHeight = 0f;
	private float matrixTransX = 0f;
	private float matrixTransY = 0f;
	private float matrixScaleX = 0f;
	private float matrixScaleY = 0f;
	/**
	 * Vertical inset of the square clip area inside the clip view: half of its height minus its
	 * width.
	 */
	private float heightOffset = 0f;
	/**
	 * Side of the square clip area in pixels, the shorter screen dimension.
	 */
	private int clipSize = 0;
	private final int minZoom = 1;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Decoded images wider or taller than this are downsampled before use.
	 */
	private final int maxBitmapSize = 1024;// 头像图片设定的最大值
	/**
	 * Scale that makes the bitmap's shorter side fill the clip square; initImageMatrix applies it,
	 * and finger-up zooms back to it when the user has shrunk the image below it.
	 */
	private float rateToClip = 1.0f;
	/**
	 * Set by onPause, so onResume decodes the image only on the first resume and keeps the user's
	 * edits afterwards.
	 */
	private boolean paused = false;
	/**
	 * Image rectangle in view coordinates right after initImageMatrix; moveImageInBounds uses
	 * these as the vertical limits.
	 */
	private float boundLeft = 0;
	private float boundTop = 0;
	private float boundBottom = 0;
	private float boundMargin = 0;

	/*
	 * 初始化图片的matrix状态，同时设置好UI初始状态
	 */
	final void initImageMatrix() {
		// Called once by ClipLayoutListener after layout, so clipView and imageView have real
		// sizes. It starts from the matrix the view is drawing with, then switches the view to
		// MATRIX mode so later setImageMatrix calls take effect.
		Matrix matrix = imageView.getImageMatrix();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageMatrix.set(matrix);
		// The scale is applied after the base matrix, so rateToClip multiplies whatever scale the
		// view already had.
		imageMatrix.postScale(rateToClip, rateToClip);
		float[] values = new float[9];
		imageMatrix.getValues(values);
		Log.notice("clipdbg", "1 mtrans_x=" + values[Matrix.MTRANS_X] + ", mtrans_y=" + values[Matrix.MTRANS_Y] + ", mscale_x=" + values[Matrix.MSCALE_X] + ", mscale_y="
				+ values[Matrix.MSCALE_Y]);

		clipView = (PortraitClipView) rootView.findViewById(ResourceIds.clip);
		int squareWidth = clipView.getWidth();
		int squareHeight = clipView.getHeight();
		// Integer division happens before the float conversion, e.g. a 1080x1601 clip view gives
		// 260, not 260.5.
		heightOffset = (squareHeight - squareWidth) / 2 * 1f;

		// Example on a 1080-wide clip view: a 1000x750 bitmap becomes 1440x1080, not taller than
		// 1080, so only heightOffset applies; a 750x1000 bitmap becomes 1080x1440 with offsetY
		// 180, so it moves up 180 and its middle meets the square.
		if (bitmapHeight > squareWidth) {
			/*
			 * 高大于截取区域的图片要进行偏移
			 */
			imageMatrix.postTranslate(offsetX, heightOffset - offsetY);
		} else {
			imageMatrix.postTranslate(offsetX, heightOffset);
		}
		imageView.setImageMatrix(imageMatrix);

		/*
		 * 初始化图像加载后的数据
		 */
		float[] values_before = new float[9];
		imageView.getImageMatrix().getValues(values_before);
		float mtrans_x = values_before[Matrix.MTRANS_X];
		float mtrans_y = values_before[Matrix.MTRANS_Y];
		float mscale_x = values_before[Matrix.MSCALE_X];
		float mscale_y = values_before[Matrix.MSCALE_Y];
		// imageTransX and imageTransY keep the translation that was actually applied to the view.
		imageTransX = mtrans_x;
		imageTransY = mtrans_y;
		Log.notice("clipdbg", "heightOffset=" + heightOffset + ", mtrans_x=" + mtrans_x + ", mtrans_y=" + mtrans_y + ", mscale_x=" + mscale_x + ", mscale_y=" + mscale_y);

		/*
		 * 移动边界设置
		 */
		Drawable d = imageView.getDrawable();
		// The bounds stay as they were when the view has no drawable.
		if (null != d) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			imageMatrix.mapRect(rect);
			boundLeft = rect.left;
			boundTop = rect.top;
			boundBottom = rect.bottom;
			/*
			 * 计算上下边界的余量
			 */
			boundMargin = (boundBottom - boundTop - this.clipSize) / 2f;
		}

	}

	/*
	 * 获取图片当前的缩放比例（X轴）
	 * 
	 * @return 缩放系数
	 */
	final float getCurrentScale() {
		// Reads the scale from the view's matrix, which ZoomRunnable has just set from
		// imageMatrix, so the two agree.
		float[] values = new float[9];
		imageView.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/*
	 * 进行边界检查。 超出边界时向对应方向平移一步，每步不超过maxDist
	 * 
	 * @return 是否已经完成所有执行动作
	 */
	boolean moveImageInBounds(float maxDist) {
		// Stays true only if every needed correction fits into one step of maxDist;
		// TranslateRunnable keeps calling until it returns true.
		boolean done = true;
		if (null != imageView) {
			Drawable d = imageView.getDrawable();
			if (null != d) {
				// Current image rectangle in view coordinates.
				RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				imageMatrix.mapRect(rect);
				float dx = 0f;
				float dy = 0f;

				// Horizontal rule: the left edge may not sit right of x=0, and the right edge may
				// not sit left of clipSize. Each call moves at most maxDist, e.g. a left edge at
				// 40 with maxDist 15 moves -15, -15, then -10 and reports done.
				if (rect.left > 0) {
					/*
					 * 初始化时图片不一定能够左右贴满，所以直接判定大小会有误差 放宽一些，直接对齐边缘
					 */
					if (rect.left < maxDist) {
						dx = -rect.left;
					} else {
						done = false;
						dx = -maxDist;
					}
				} else {
					// Gap between the image's right edge and the right side of the square; zero or
					// negative means there is no gap.
					dx = clipSize - rect.right;
					if (dx > 0) {
						// A gap smaller than maxDist is kept as dx and closed in this step.
						if (dx < maxDist) {
						} else {
							done = false;
							dx = maxDist;
						}
					} else {
						dx = 0f;
					}
				}
				/*
				 * 这里待计算的不仅仅是图片在截图区之上的部分，还有需要在上下截除的部分， 如此才能保证上下，左右在同样的处理体制下都可以边缘对齐
				 */
				float up_diff = 0f;
				float down_diff = 0f;
				// Vertical limits are the initial bounds, narrowed by boundMargin when the image
				// is taller than the square, so the top edge may drop at most boundMargin below
				// boundTop and the bottom rise at most boundMargin above boundBottom.
				if (bitmapHeight > clipSize) {
					up_diff = rect.top - boundTop - this.boundMargin;
					down_diff = boundBottom - boundMargin - rect.bottom;
				} else {
					up_diff = rect.top - boundTop;
					down_diff = boundBottom - rect.bottom;
				}
				// The top gap is checked first; a bottom gap is corrected only when the top is
				// within its limit.
				if (up_diff > 0) {
					if (up_diff < maxDist) {
						dy = -up_diff;
					} else {
						done = false;
						dy = -maxDist;
					}
				} else if (down_diff > 0) {
					if (down_diff < maxDist) {
						dy = down_diff;
					} else {
						done = false;
						dy = maxDist;
					}
				} else {
					dy = 0f;
				}

				imageMatrix.postTranslate(dx, dy);
				imageView.setImageMatrix(imageMatrix);
			}
		}

		return done;

	}

	/*
	 * 让图像立即回到居中状态 仅限缩摆动作时候使用，移动动作该方法直接将图片抽回
	 */
	final void centerImage() {
		// Moves the mapped image so its centre meets the view's centre, whatever its current
		// position. ZoomRunnable calls this after each step because its postScale has no pivot and
		// scales about the origin.
		if (null != imageView) {
			Drawable d = imageView.getDrawable();
			if (null != d) {
				RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				imageMatrix.mapRect(rect);
				float dx = (imageView.getWidth() - rect.width()) / 2f;
				float dy = (imageView.getHeight() - rect.height()) / 2f;
				imageMatrix.postTranslate(dx - rect.left, dy - rect.top);
				imageView.setImageMatrix(imageMatrix);
			}
		}
	}

	/*
	 * 读取当前图片，按EXIF方向旋转，并计算初始的缩放比例和偏移
	 * 
	 * @return 用于初始化编辑区的图片内容
	 */
	public Bitmap decodeClipBitmap(final String capturePicPath) {
		Bitmap photoBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads the dimensions into options; with inJustDecodeBounds set,
			// the decoder returns no bitmap.
			options.inJustDecodeBounds = true;
			photoBitmap = BitmapFactory.decodeFile(capturePicPath, options);
			Log.notice("clipdbg", "*photoBitmap=" + photoBitmap);
			/*
			 * 按照编辑模块的标准尺寸进行初始化
			 */
			int standardWidth = getResources().getDisplayMetrics().widthPixels;
			int standardHeight = getResources().getDisplayMetrics().heightPixels;
			int absMargin = Math.abs((standardHeight - standardWidth) / 2);
			Log.notice("clipdbg", "*standardWidth=" + standardWidth);
			Log.notice("clipdbg", "*standardHeight=" + standardHeight);
			// Square side: the shorter screen dimension, the same value as clipSize.
			standardWidth = Math.min(standardWidth, standardHeight);
			Log.notice("clipdbg", "standardWidth=" + standardWidth);
			Log.notice("clipdbg", "*options.outWidth=" + options.outWidth);
			Log.notice("clipdbg", "*options.outHeight=" + options.outHeight);

			int sampleSize = 1;
			// Integer division, e.g. 4000x3000 gives max(3, 2) = 3, while 1500x1000 gives 1 and
			// decodes at full size; BitmapFactory rounds the value down to a power of two.
			if (options.outWidth > maxBitmapSize || options.outHeight > maxBitmapSize) {
				sampleSize = Math.max(options.outWidth / maxBitmapSize, options.outHeight / maxBitmapSize);
			}
			Log.notice("clipdbg", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = sampleSize;
			// 获取图片旋转角度
			Matrix matrix = readExifRotation(capturePicPath);

			photoBitmap = BitmapFactory.decodeFile(capturePicPath, options);
			// 旋转图片
			Log.notice("clipdbg", "**photoBitmap=" + photoBitmap);
			/*
			 * 注意decodeFile有可能返回空，继续执行可能得到空的图片
			 */
			photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, false);
			Log.notice("clipdbg", "***photoBitmap=" + photoBitmap);
			Log.notice("clipdbg", "photoBitmap.getWidth()=" + photoBitmap.getWidth() + ", photoBitmap.getHeight()=" + photoBitmap.getHeight());
			int initBitmapWidth = photoBitmap.getWidth();
			int initBitmapHeight = photoBitmap.getHeight();
			// Scale that makes the shorter side equal the square, e.g. a 1000x750 bitmap and a
			// 1080 square give 1.44, outWidth 1440, outHeight 1080, offsetX -180 and offsetY 0.
			rateToClip = (float) standardWidth * 1f / (float) Math.min(initBitmapWidth, initBitmapHeight);
			Log.notice("clipdbg", "rateToClip = " + rateToClip);
			int outWidth = (int) (initBitmapWidth * rateToClip);
			int outHeight = (int) (initBitmapHeight * rateToClip);
			Log.notice("clipdbg", "outWidth = " + outWidth + ", outHeight=" + outHeight);
			bitmapWidth = outWidth;
			bitmapHeight = outHeight;
			Log.notice("clipdbg", "initBitmapWidth = " + bitmapWidth + ", initBitmapHeight=" + bitmapHeight);
			// offsetX is negative when the scaled image is wider than the square, and offsetY is
			// positive when it is taller.
			offsetX = (standardWidth - outWidth) / 2;
			offsetY = (outHeight - standardWidth) / 2;
		} catch (Exception e) {
			// On failure, whatever photoBitmap holds is returned, possibly null, and fields not
			// yet reached keep their previous values.
			e.printStackTrace();
		}

		return photoBitmap;
	}

	/**
	 * Crops the part of the bitmap under the clip square, writes it to a temp file, reads the
	 * bytes back and sends them through uploadAvatarIfOnline; avatarBitmap keeps a small thumbnail
	 * for refresh to give to the session user.
	 */
	public void saveAvatar() {
		Log.info("clipdbg", "*******************************onSave() ");
		// The cast expects the BitmapDrawable that setImageBitmap in onResume provides; without a
		// bitmap there is nothing to save.
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		if (null == drawable || null == drawable.getBitmap()) {
			return;
		}
		Log.info("clipdbg", "originalBitmapWidth=" + drawable.getBitmap().getWidth() + ",originalBitmapHeight=" + drawable.getBitmap().getHeight());
		int standardWidth = getResources().getDisplayMetrics().widthPixels;
		int standardHeight = getResources().getDisplayMetrics().heightPixels;
		standardWidth = Math.min(standardWidth, standardHeight);
		float value[] = new float[9];
		imageMatrix.getValues(value);
		float mtrans_x = value[Matrix.MTRANS_X];
		float mtrans_y = value[Matrix.MTRANS_Y];
		float mscale_x = value[Matrix.MSCALE_X];
		float mscale_y = value[Matrix.MSCALE_Y];
		Log.notice("clipdbg", "mtrans_x=" + mtrans_x + ", mtrans_y=" + mtrans_y + ", mscale_x=" + mscale_x + ", mscale_y=" + mscale_y);
		/*
		 * 确定当前缩放之后的图像大小
		 */
		int scaleW = (int) (drawable.getBitmap().getWidth() * mscale_x);
		int scaleH = (int) (drawable.getBitmap().getHeight() * mscale_y);
		Log.notice("clipdbg", "scaleWidth=" + scaleW + ", scaleHeight=" + scaleH);
		int avatarSize = getResources().getDimensionPixelSize(DimenRes.clip_avatar_dimen);
		Bitmap thumbBitmap = null;
		/*
		 * 已经使用压缩流，要记着释放 避免大量占用内存
		 */
		ByteArrayOutputStream baos = null;
		try {
			clipView = (PortraitClipView) rootView.findViewById(ResourceIds.clip);
			int squareWidth = clipView.getWidth();
			int squareHeight = clipView.getHeight();
			// Same vertical inset as heightOffset; subtracting it gives coordinates relative to
			// the square's top.
			int clip_actual_offset = (int) ((squareHeight - squareWidth) / 2 * 1f);
			/*
			 * 图片可评移量以及未被拉伸的剪切长宽
			 */
			int clip_offset_x = (int) Math.abs(mtrans_x / mscale_x);
			int clip_offset_y = (int) Math.abs((mtrans_y - clip_actual_offset) / mscale_y);
			int actual_clip_size = (int) (squareWidth * 1f / mscale_x);
			Log.notice("clipdbg", "clipDimen=" + actual_clip_size + ", clipPosX=" + clip_offset_x + ", clipPosY=" + clip_offset_y);
			int bitmapLeft, bitmapTop, bitmapRight, bitmapBottom;
			bitmapLeft = (int) mtrans_x;
			bitmapTop = (int) (mtrans_y - clip_actual_offset);
			bitmapRight = bitmapLeft + scaleW;
			bitmapBottom = bitmapTop + scaleH;
			Log.notice("clipdbg", "left=" + bitmapLeft + ", top=" + bitmapTop + ", right=" + bitmapRight + ", bottom=" + bitmapBottom);
			// The region crop is used only when the scaled image covers the whole square, and
			// passing imageMatrix scales that region by its scale. Otherwise part of the square is
			// empty, so a centre crop of the whole bitmap to a standardWidth square is taken
			// instead.
			if (bitmapLeft <= 0 && bitmapTop <= 0 && bitmapRight >= squareWidth && bitmapBottom >= squareWidth) {
				// 意味着完全没裁剪到，直接按照区域裁剪
				thumbBitmap = Bitmap.createBitmap(drawable.getBitmap(), clip_offset_x, clip_offset_y, actual_clip_size, actual_clip_size, imageMatrix, false);
			} else {
				// 顶以及左测有黑边，意味着剪切了一部分原图，不能再按照矩阵剪切了，比例不对，直接做缩略图然后居中
				thumbBitmap = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), standardWidth, standardWidth, 0);
			}

			// The crop is saved and then read back, so the upload carries the encoded file's
			// bytes; the file at avatarPath is kept for refresh.
			if (null != thumbBitmap) {
				// 保存图片到临时文件
				avatarPath = CqUtils.getTempFileName("avatar.webp");
				BitmapUtils.saveBitmap(thumbBitmap, avatarPath, 90);
				File file;
				boolean needDeleteFile = false;
				// When hasMagicHeader is true, the bytes come from the copy made by
				// createDecodedCopy, which is deleted after reading.
				if (BitmapUtils.hasMagicHeader(avatarPath)) {
					needDeleteFile = true;
					String tmpAvatarPath = BitmapUtils.createDecodedCopy(avatarPath);
					file = new File(tmpAvatarPath);
				} else
					file = new File(avatarPath);
				FileInputStream inputStream = new FileInputStream(file);
				byte[] uploadData = new byte[inputStream.available()];
				inputStream.read(uploadData);
				inputStream.close();
				if (needDeleteFile) {
					file.delete();
				}
				// Sends only when a network is available; otherwise a toast is shown and nothing
				// is queued.
				uploadAvatarIfOnline("webp", uploadData);
				// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle thumbBitmap, so it is
				// recycled below only if still alive.
				avatarBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap, avatarSize, avatarSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				if (!thumbBitmap.isRecycled()) {
					thumbBitmap.recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据图片的EXIF方向信息生成旋转矩阵
	 */
	public Matrix readExifRotation(final String picPath) {
		// Starts as the identity matrix; only orientations 90, 180 and 270 add a rotation, so
		// normal, missing (-1) and mirrored orientations and read errors all leave the image
		// unrotated.
		Matrix matrix = new Matrix();
		ExifInterface exif = null;
		try {
			int rotationAngle = 0;
			exif = new ExifInterface(picPath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != ExifInterface.ORIENTATION_NORMAL) {
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotationAngle = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotationAngle = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotationAngle = 270;
				}
				if (rotationAngle != 0) {
					matrix.postRotate(rotationAngle);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return matrix;

	}

	/*
	 * 设置取景框ui，绑定对应的监听
	 * 
	 * @see
	 * com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment#onCreateView(android
	 * .view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.setting_portrait_clip, container, false);
		imageView = (ImageView) rootView.findViewById(ResourceIds.src_pic);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Same square side that decodeClipBitmap and saveAvatar compute from the display.
		clipSize = Math.min(screenWidth, screenHeight);

		saveButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_cancel);
		cancelButton.setOnClickListener(this);
		paused = false;
		/*
		 * 初始化图像相关数据，需要在UI完成布局之后才能统计
		 */
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ClipLayoutListener(this));
		return rootView;
	}

	/*
	 * 响应按钮的点击：保存头像或返回
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.modify_avatar_save) {
			saveAvatar();
		} else if (v.getId() == ResourceIds.modify_avatar_cancel) {
			// Cancel leaves without saving by switching the engine to state 27, the same state
			// refresh switches to.
			engine.switchState(27);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void refresh(boolean visible) {
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/*
	 * 初始化图片内容
	 */
	@Override
	public void onResume() {
		super.onResume();
		// paused is set only by onPause, so coming back from the background keeps the current
		// image and matrix instead of decoding again.
		if (!paused) {
			Bitmap clipBitmap;
			// Without a selected path, falls back to the "path" entry of the "data" preferences; a
			// missing entry passes null to decodeClipBitmap.
			if (null == engine.selectedImagePath) {
				// 从Preference中获取文件路径
				clipBitmap = decodeClipBitmap(rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("path", null));
			} else {
				clipBitmap = decodeClipBitmap(engine.selectedImagePath);
			}
			imageView.setImageBitmap(clipBitmap);
			// Touch handling is attached only after the bitmap is set.
			imageView.setOnTouchListener(this);
		}
	}

	/*
	 * 拖动和缩放剪切区域中的图片
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		ImageView imageView = (ImageView) v;
		/*
		 * 事件处理放在setMatrix前进行，否则实际上是前一次的状态，会出现setMatrix前半步，手指抬起set后一步情况
		 */
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Snapshot for the drag that starts now.
			savedMatrix.set(imageMatrix);
			downPoint.set(event.getX(), event.getY());
			Log.info("SettingPortraitChildClipEnhanceScreen", "mode=DRAG");
			/*
			 * 触摸进入拖动
			 */
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
			/*
			 * 手指抬起时启动校正：缩放比例小于初始比例时缩放回去并居中，否则执行边界平移
			 */
			touchMode = NONE;
			// matrixScaleX is the value cached at the end of the previous event, since ACTION_UP
			// returns before refreshing it.
			if (matrixScaleX < rateToClip) {
				/*
				 * 比初始矩阵故意缩小 switch to zoom back & center runnable
				 */
				ZoomRunnable scaleRunnable = new ZoomRunnable(this, matrixScaleX, rateToClip);
				this.imageView.post(scaleRunnable);
			} else {
				/*
				 * switch to translate runnable
				 */
				Log.notice("clipdbg", "action up translate runnable start !");
				TranslateRunnable translateRunnable = new TranslateRunnable(this);
				this.imageView.post(translateRunnable);
			}
			/*
			 * 直接return，避免matrix被重设而造成回弹
			 */
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			/*
			 * 放大缩小结束，方向锁定
			 */
			touchMode = NONE;
			Log.info("SettingPortraitChildClipEnhanceScreen", "mode=NONE");
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			Log.info("SettingPortraitChildClipEnhanceScreen", "oldDist=" + oldDistance);
			// Fingers closer than 10 pixels are ignored, so a tiny denominator cannot blow up the
			// zoom factor.
			if (oldDistance > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint(zoomCenter, event);
				/*
				 * 第二根手指触摸，进行缩放，此时需要进行中心点定位
				 */
				touchMode = ZOOM;
				Log.info("SettingPortraitChildClipEnhanceScreen", "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				/*
				 * 单指拖动获得中心位置相关处理
				 */
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
			} else if (touchMode == ZOOM) {
				float newDist = spacing(event);
				Log.info("SettingPortraitChildClipEnhanceScreen", "newDist=" + newDist);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// E.g. fingers 200 apart at the start and 300 now give a factor of 1.5 about
					// the starting midpoint.
					float tScale = (newDist / oldDistance);
					Log.notice("clipdbg", "scale=" + tScale);
					imageMatrix.postScale(tScale, tScale, zoomCenter.x, zoomCenter.y);
				}
			}
			break;
		}

		/*
		 * 更新视图
		 */
		imageView.setImageMatrix(imageMatrix);

		/*
		 * 获取方便计算的参数，缩放比例，移动的距离 x方向向右移动，mtrans_x增大
		 * 向上移动时，mtrans_y变大，向下移动mtrans_y减小
		 */
		float[] value = new float[9];
		imageMatrix.getValues(value);
		matrixTransX = value[Matrix.MTRANS_X];
		matrixTransY = value[Matrix.MTRANS_Y];
		matrixScaleX = value[Matrix.MSCALE_X];
		matrixScaleY = value[Matrix.MSCALE_Y];
		/* 更新成缩放比例之后的图像大小 */
		scaledBitmapWidth = (float) bitmapWidth * 1f * matrixScaleX / rateToClip;
		scaledBitmapHeight = (float) bitmapHeight * 1f * matrixScaleY / rateToClip;
		Log.notice("clipdbg", "mtrans_x=" + matrixTransX + ", mtrans_y=" + matrixTransY + ", mscale_x=" + matrixScaleX + ", mscale_y=" + matrixScaleY);
		Log.notice("clipdbg", ", matrixBitmapWidthF=" + scaledBitmapWidth + ", matrixBitmapHeightF=" + scaledBitmapHeight);
		return true;
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event) {
		// Uses only pointers 0 and 1.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/*
	 * 发送上传头像的协议请求
	 */
	private void uploadAvatar(String fileExtension, byte[] avatarCodes) {
		Log.notice("clipdbg", "requestUpdateAvatar child");
		ProfileUpdateRequest protocol = new ProfileUpdateRequest();
		protocol.command = Commands.PROFILE_UPDATE;
		protocol.type = 1;
		protocol.filename = fileExtension;
		protocol.content = avatarCodes;

		// Nothing is queued if encoding returns null.
		byte[] data = protocol.encode();
		if (data != null) {
			ServiceRequest request = new ServiceRequest(1, 0L, data);
			engine.enqueue(request);
		}
	}

	@Override
	public void refresh(boolean self, final Object item) {
		Log.notice("clipdbg", "refreshed in portrait teacher");
		// item must be a Bundle whose "pack" entry is the reply packet; any other packet skips the
		// avatar update but still leaves the screen.
		Bundle bundle = (Bundle) item;
		Packet packet = (Packet) bundle.get("pack");
		if (packet instanceof ProfileUpdateRequest) {
			ProfileUpdateRequest protocol = (ProfileUpdateRequest) packet;
			Log.notice("clipdbg", "SettingPortraitClipScreen handleMessage protocol.errorCode=" + protocol.errorCode + ", protocol.errorInfo=" + protocol.errorInfo);
			this.cancelInProgress();
			// On success, the session user takes the temp file path, the returned URL and the
			// thumbnail, and is saved to the database; on failure, the thumbnail is recycled.
			if (protocol.errorCode == 0) {
				UserInfo stu = UserDirectoryManager.getInstance().getSession();
				stu.setAvatarPath(avatarPath);
				stu.setAvatarUrl(protocol.avatarURL);
				stu.saveToDatabase(DatabaseHelper.getDatabase(), false);
				stu.setAvatarBitmap(avatarBitmap);
			} else {
				if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
					avatarBitmap.recycle();
					avatarBitmap = null;
				}
			}
		}
		/*
		 * 返回头像界面
		 */
		engine.switchState(27);
	}

	@Override
	public void showInProgress(int messageId, boolean alphaLayer, boolean cancelButton) {
		// Resolves the string resource and forwards to the text overload.
		showInProgress(getString(messageId), alphaLayer, cancelButton);
	}

	private void uploadAvatarIfOnline(final String ext, final byte[] avatatData) {
		// The progress overlay is shown only when the request is actually sent.
		if (CqUtils.isNetworkAvailable(engine.getActivity())) {
			this.showInProgress(StringRes.tip_avatar_uploading, true, true);
			uploadAvatar(ext, avatatData);
		} else {
			Toast.makeText(engine.getActivity(), getString(StringRes.network_disable), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handleMessage(Bundle stack) {
	}

}
