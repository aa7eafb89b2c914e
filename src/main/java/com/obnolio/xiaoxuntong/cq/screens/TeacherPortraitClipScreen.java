/*
 * Lets the user drag and pinch-zoom a photo behind a square clip frame, then crops the framed
 * part, saves it as webp and uploads it as the avatar. onResume decodes the photo and sets
 * clipRate, the scaled size and the centering offsets. After layout, initImageMatrix2 builds the
 * starting matrix and records the initial image edges. onTouch edits the shared imageMatrix, and
 * on release either posts a ScaleAnimator or snaps the image back with BoundsAdjustRunnable. Save
 * crops through imageMatrix and queues an upload, and refresh applies the server reply to the
 * session.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.obnolio.protocol.packet.AvatarUpdatePacket;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.Commands;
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

public class TeacherPortraitClipScreen extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
	ImageView srcImage;
	View rootView;
	Button saveButton;
	Button cancelButton;
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Set to 1 on ACTION_DOWN for dragging and to 2 on ACTION_POINTER_DOWN for zooming. It returns
	 * to 0 when a finger lifts, and in mode 0 ACTION_MOVE leaves the matrix unchanged.
	 */
	int touchMode = 0;  //触碰模式，无 拖动 缩放
	PointF startPoint = new PointF();  //起始点
	PointF midPoint = new PointF();  //多点触碰的中点
	float oldDistance = 1f;  //多点触碰的2点距离
	final private int initialState = 1;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private final int maxBitmapSize = 1024; //原始图片的最大尺寸
	/**
	 * Factor that makes the decoded bitmap's shorter side equal the shorter screen side.
	 * decodeClipBitmap sets it, ACTION_UP uses it as the lowest accepted zoom, and the scaled-size
	 * math divides by it.
	 */
	private float clipRate = 1.0f;
	private boolean loaded = false;
	/**
	 * Half the difference between the scaled bitmap and the clip square. Translating by offsetX
	 * and by -offsetY centers a wide image horizontally and a tall one vertically.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	private float transX = 0; //初始状态下的x方向平移量
	private float transY = 0;  //初始状态下的y方向平移量
	private int bitmapWidth = 0;  //按裁剪比例缩放后的图片宽度
	private int bitmapHeight = 0;  //按裁剪比例缩放后的图片高度
	private float scaledWidth = 0;  //当前状态下bitmap缩放后的宽度
	private float scaledHeight = 0;  //当前状态下bitmap缩放后的高度
	private float currentTransX = 0;  //当前状态下的x方向平移量
	private float currentTransY = 0;  //当前状态下的y方向平移量
	private float currentScale = 0;  //当前状态下x方向缩放倍数
	private float currentScaleY = 0;  //当前状态下y方向缩放倍数
	private float imageLeft = 0;  //初始状态下图片的左边界
	private float imageTop = 0;  //初始状态下图片的上边界
	private float imageBottom = 0;  //初始状态下图片的下边界
	private float halfPadding = 0;  //初始状态下图片高出裁剪框部分的一半
	/**
	 * Space above the square inside the clip view. The integer halving happens before the float
	 * conversion, so an odd difference rounds toward zero.
	 */
	private float heightOffset = 0;
	/**
	 * Shorter display side in pixels. keepInBounds uses it as the right edge the image must reach
	 * and as the height limit that decides whether halfPadding applies.
	 */
	private int clipSize = 0;
	PortraitClipView clipView;

	private String avatarPath;
	private Bitmap avatarBitmap;

	int sampleFlag = 0;
	int retryCount = 0;

	private Handler handler = new ScreenHandler(this);

	/**
	 * Euclidean distance between the first two pointers only; any further fingers are ignored.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into point, which becomes the pivot for later
	 * zoom moves.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.notice("test", "clip hance onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.notice("test", "onCreateView()" + " srcPic=" + srcImage);
		rootView = inflater.inflate(LayoutRes.setting_portrait_clip, container, false);

		srcImage = (ImageView) rootView.findViewById(ResourceIds.src_pic);

		// 设置屏幕宽和高
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		clipSize = Math.min(screenWidth, screenHeight);

		saveButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_save);
		saveButton.setOnClickListener(this);

		cancelButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_cancel);
		cancelButton.setOnClickListener(this);


		loaded = false;

		// The view sizes that initImageMatrix2 needs exist only after layout, so matrix set-up is
		// deferred to this listener, which runs once.
		srcImage.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this));

		return rootView;
	}

	/**
	 * Starts from the view's current image matrix, switches it to MATRIX mode and scales it by
	 * clipRate. It then shifts the image by offsetX and down by heightOffset so the shorter side
	 * fills the square centered in the clip view. Reads clipRate, bitmapHeight and the offsets
	 * that decodeClipBitmap sets.
	 */
	final void initImageMatrix2() {
		Log.notice("test", "initImageMatrix() srcPic=" + srcImage);
		Matrix matrix = srcImage.getImageMatrix();
		srcImage.setScaleType(ImageView.ScaleType.MATRIX);
		imageMatrix.set(matrix);

		imageMatrix.postScale(clipRate, clipRate);

		float[] values = new float[9];
		imageMatrix.getValues(values);

		Log.notice("dcc", "1 mtrans_x=" + values[2] + ", mtrans_y=" + values[5] + ", mscale_x=" + values[0] + ", mscale_y=" + values[4]);
		clipView = (PortraitClipView) rootView.findViewById(ResourceIds.clip);
		int clipViewWidth = clipView.getWidth();
		int clipViewHeight = clipView.getHeight();
		Log.notice("test", "initImageMatrix() clipViewWidth=" + clipViewWidth);

		heightOffset = (clipViewHeight - clipViewWidth) / 2 * 1.0f;


		// Only an image taller than the frame is also raised by offsetY, which centers its extra
		// height on the square.
		if (bitmapHeight > clipViewWidth) {
			imageMatrix.postTranslate(offsetX, heightOffset - offsetY);
		} else {
			imageMatrix.postTranslate(offsetX, heightOffset);
		}

		srcImage.setImageMatrix(imageMatrix);

		float[] newValues = new float[9];
		srcImage.getImageMatrix().getValues(newValues);
		float mtrans_x = newValues[2];
		float mtrans_y = newValues[5];
		float mscale_x = newValues[0];
		float mscale_y = newValues[4];

		// The starting translation after both shifts.
		transX = mtrans_x;
		transY = mtrans_y;

		Log.notice("dcc", "heightOffset=" + heightOffset + ", mtrans_x=" + mtrans_x + ", mtrans_y=" + mtrans_y + ", mscale_x=" + mscale_x + ", mscale_y=" + mscale_y);

		Drawable d = srcImage.getDrawable();
		if (d != null) {
			RectF destRect = new RectF(0, 0, d.getIntrinsicWidth(),
					d.getIntrinsicHeight());
			// Maps the drawable's full bounds through the starting matrix. keepInBounds measures
			// its vertical gaps against these initial edges.
			imageMatrix.mapRect(destRect);
			imageLeft = destRect.left;
			imageTop = destRect.top;
			imageBottom = destRect.bottom;
			// Example: a mapped image 1440 pixels tall over a 1080 clip square gives halfPadding
			// (1440 - 1080) / 2 = 180.
			halfPadding = (imageBottom - imageTop - clipSize) / 2;
			Log.notice("dcc", "left=" + destRect.left + ", top=" + destRect.top + ", right=" + destRect.right + ", bottom=" + destRect.bottom);
		}

	}

	/**
	 * 当图片平移时，自动取消平移到边界的超出部分
	 *
	 * @param distance
	 */
	boolean keepInBounds(float distance) {

		// Moves the image back by at most distance pixels per axis. It returns true only when
		// every gap closes within this single step, and BoundsAdjustRunnable repeats it until
		// then. With no view or drawable it returns true without moving.
		float deltaX = 0, deltaY = 0;
		boolean isMoveFinished = true;

		if (srcImage != null) {
			Drawable drawable = srcImage.getDrawable();

			if (drawable == null) return isMoveFinished;

			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			imageMatrix.mapRect(rect);

			// The default horizontal gap is the space between the right edge and clipSize. A left
			// edge past 0 is checked first, so it is corrected before any right-side gap.
			deltaX = clipSize - rect.right;
			if (rect.left > 0) {
				if (rect.left < distance) {
					deltaX = -rect.left;
					isMoveFinished = true;
				} else {
					// Example with distance 15: a left edge at 40 moves by -15 on two frames, then
					// the remaining 10 closes in one step and the move reports finished.
					deltaX = -distance;
					isMoveFinished = false;
				}

				//往左拖动图片
			} else if (deltaX > 0) {
				if (deltaX < distance) {
					isMoveFinished = true;
				} else {
					isMoveFinished = false;
					deltaX = distance;
				}
			} else {
				deltaX = 0;
				isMoveFinished = true;
			}

			float topGap;
			float bottomGap;
			// A taller image may drift up to halfPadding below its starting top, or up to
			// halfPadding above its starting bottom, before being pulled back. A shorter image
			// must stay within its starting top and bottom.
			if (bitmapHeight > clipSize) {
				topGap = rect.top - imageTop - halfPadding;
				bottomGap = imageBottom - rect.bottom - halfPadding;
			} else {
				topGap = rect.top - imageTop;
				bottomGap = imageBottom - rect.bottom;
			}

			// The top gap is checked before the bottom gap: a top gap moves the image up, and a
			// bottom gap moves it down.
			if (topGap > 0) {
				if (topGap < distance) {
					deltaY = -topGap;
				} else {
					deltaY = -distance;
					isMoveFinished = false;
				}
			} else if (bottomGap > 0) {
				if (bottomGap < distance) {
					deltaY = bottomGap;
				} else {
					deltaY = distance;
					isMoveFinished = false;
				}
			} else {
				deltaY = 0;
			}

			imageMatrix.postTranslate(deltaX, deltaY);
			srcImage.setImageMatrix(imageMatrix);

		}

		return isMoveFinished;

	}

	/**
	 * Translates the image so its mapped bounds are centered in the ImageView, keeping the scale.
	 * Example: a 1200-wide image at left -50 in a 1080-wide view gets deltaX (1080 - 1200) / 2 +
	 * 50 = -10.
	 */
	final void centerImage() {

		if (srcImage != null) {
			Drawable drawable = srcImage.getDrawable();

			if (drawable == null) return;

			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			imageMatrix.mapRect(rect);

			float width = rect.width();
			float height = rect.height();
			float deltaX = 0, deltaY = 0;

			int viewWidth = srcImage.getWidth();
			int viewHeight = srcImage.getHeight();

			deltaX = (viewWidth - width) / 2;
			deltaY = (viewHeight - height) / 2;

			deltaX -= rect.left;
			deltaY -= rect.top;

			imageMatrix.postTranslate(deltaX, deltaY);
			srcImage.setImageMatrix(imageMatrix);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each gesture restarts from savedMatrix, captured on ACTION_DOWN or when a second finger
		// lands. Each ACTION_MOVE therefore applies the total change since then rather than adding
		// up per-event deltas.
		ImageView view = (ImageView) v;

		//处理缩放，拖动
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			//单点，拖动
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				Log.info("SettingPortraitClipScreen", "mode=DRAG");
				touchMode = 1;
				break;

			case MotionEvent.ACTION_UP:
				touchMode = 0;

				// currentScale still holds the value from the last handled event, because this
				// branch returns before the read below. Below clipRate, a ScaleAnimator built from
				// both values is posted instead of the bounds snap-back.
				if (currentScale < clipRate) {
					ScaleAnimator scaleAnimator = new ScaleAnimator(this, currentScale, clipRate);
					srcImage.post(scaleAnimator);
					return true;
				}

				Log.notice("dcc", "action up translate runnable start !");
				// The bounds fix runs on the view's message queue, one step per post.
				BoundsAdjustRunnable boundsAdjustRunnable = new BoundsAdjustRunnable(this);
				srcImage.post(boundsAdjustRunnable);
				return true;


			//多点，缩放
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger of a pinch drops to mode 0, so the remaining finger does
				// not drag until a new ACTION_DOWN.
				touchMode = 0;
				Log.info("SettingPortraitClipScreen", "mode=NONE");
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (touchMode == 2) {
					float newDist = spacing(event);
					Log.info("SettingPortraitClipScreen", "newDist=" + newDist);
					// Spacing of 10 pixels or less is skipped, leaving the matrix from the
					// previous move.
					if (newDist > 10) {
						imageMatrix.set(savedMatrix);
						// Example: fingers that started 200 apart and are now 300 apart scale the
						// saved matrix by 1.5 around the stored midpoint.
						float scale = newDist / oldDistance;
						Log.notice("dcc", "scale=" + scale);
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = spacing(event);
				Log.info("SettingPortraitClipScreen", "oldDist=" + oldDistance);
				// Zoom starts only when the two fingers begin more than 10 pixels apart. Otherwise
				// touchMode and savedMatrix keep their drag values.
				if (oldDistance > 10) {
					savedMatrix.set(imageMatrix);
					midPoint(midPoint, event);
					touchMode = 2;
					Log.info("SettingPortraitClipScreen", "mode=ZOOM");

				}
				break;
			default:
				break;
		}

		view.setImageMatrix(imageMatrix);

		float[] values = new float[9];
		imageMatrix.getValues(values);
		// These cached values feed the scale check on the next ACTION_UP.
		currentTransX = values[2];
		currentTransY = values[5];
		currentScale = values[0];
		currentScaleY = values[4];

		// bitmapWidth already includes clipRate, so dividing by it yields the displayed size.
		// Example: 1080 at currentScale 1.44 and clipRate 0.72 gives 2160.
		scaledWidth = bitmapWidth * 1.0f * currentScale / clipRate;
		scaledHeight = bitmapHeight * 1.0f * currentScaleY / clipRate;

		return true;
	}


	/**
	 * Decodes the photo, downsampled when a side exceeds maxBitmapSize, and rotates it by its EXIF
	 * orientation. It then derives clipRate, the scaled size and the offsets, while the returned
	 * bitmap stays at its decoded size. Any exception is printed and whatever photoBitmap held,
	 * possibly null, is returned.
	 */
	public Bitmap decodeClipBitmap(String filePath) {

		Bitmap photoBitmap = null;

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options and returns no pixels.
			options.inJustDecodeBounds = true;
			photoBitmap = BitmapFactory.decodeFile(filePath, options);

			Log.notice("dcc", "*photoBitmap=" + photoBitmap);

			int standardWidth = this.getResources().getDisplayMetrics().widthPixels;
			int standardHeight = this.getResources().getDisplayMetrics().heightPixels;

			int standardMargin = Math.abs((standardHeight - standardWidth) / 2);

			Log.notice("dcc", "*standardWidth=" + standardWidth);
			Log.notice("dcc", "*standardHeight=" + standardHeight);

			// The target size is the shorter screen side, the same value as clipSize.
			standardWidth = Math.min(standardWidth, standardHeight);
			Log.notice("dcc", "standardWidth=" + standardWidth);

			Log.notice("dcc", "*options.outWidth=" + options.outWidth);
			Log.notice("dcc", "*options.outHeight=" + options.outHeight);

			int sampleSizeTemp = 1;
			// Integer division truncates, so a 4000x3000 photo asks for sample size max(3, 2) = 3,
			// while 2000x1500 still asks for 1.
			if (options.outWidth > maxBitmapSize || options.outHeight > maxBitmapSize) {
				sampleSizeTemp = Math.max(options.outWidth / maxBitmapSize, options.outHeight / maxBitmapSize);
			}

			Log.notice("dcc", "GET_CAMERA_PICTURE: sampleSize = " + sampleSizeTemp);

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = sampleSizeTemp;

			Matrix matrix = exifMatrix(filePath);
			photoBitmap = BitmapFactory.decodeFile(filePath, options);

			Log.notice("dcc", "**photoBitmap=" + photoBitmap);

			// Applies the EXIF rotation, so the width and height read below are in display
			// orientation.
			photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(),
					photoBitmap.getHeight(), matrix, false);

			Log.notice("dcc", "***photoBitmap=" + photoBitmap);
			Log.notice("dcc", "photoBitmap.getWidth()=" + photoBitmap.getWidth() + ", photoBitmap.getHeight()=" + photoBitmap.getHeight());

			int originWidth = photoBitmap.getWidth();
			int originHeight = photoBitmap.getHeight();

			// Example: a 1500x2000 bitmap on a 1080-wide screen gives clipRate 0.72, a 1080x1440
			// scaled size, offsetX 0 and offsetY 180.
			clipRate = standardWidth * 1.0f / Math.min(originWidth, originHeight);
			Log.notice("dcc", "rateToClip = " + clipRate);
			int outWidth = (int) (originWidth * clipRate);
			int outHeight = (int) (originHeight * clipRate);
			Log.notice("dcc", "outWidth = " + outWidth + ", outHeight=" + outHeight);

			bitmapWidth = outWidth;
			bitmapHeight = outHeight;
			Log.notice("dcc", "initBitmapWidth = " + bitmapWidth + ", initBitmapHeight=" + bitmapHeight);

			final int fixedWidth = standardWidth;
			offsetX = (fixedWidth - outWidth) / 2;
			offsetY = (outHeight - fixedWidth) / 2;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return photoBitmap;
	}


	@Override
	public void onResume() {
		super.onResume();

		if (loaded == false) {

			Bitmap photoBitmap = null;
			// With no engine.selectedImagePath, the path stored under "path" in the "data" preferences is
			// decoded instead.
			if (engine.selectedImagePath == null) {
				SharedPreferences sharedPreferences = rootView.getContext().getSharedPreferences("data", Activity.MODE_PRIVATE);//得到SharedPreferences对象
				String imagePath = sharedPreferences.getString("path", null);
				// The decode sets the clipRate, bitmap size and offsets that initImageMatrix2
				// reads.
				photoBitmap = decodeClipBitmap(imagePath);
			} else {
				photoBitmap = decodeClipBitmap(engine.selectedImagePath);
			}
			// The bitmap is set at its decoded size; fitting it to the frame comes only from the
			// matrix.
			srcImage.setImageBitmap(photoBitmap);

			srcImage.setOnTouchListener(this);
		}

	}

	/**
	 * Crops the framed part of the image, saves it as a webp temp file, and sends its bytes when
	 * the network is up. It also keeps a dimenPx-sized thumbnail in avatarBitmap for refresh.
	 * Returns early with no drawable; failures are printed and not rethrown.
	 */
	public void onSave2() {
		Log.info("dcc", "*******************************onSave() ");
		BitmapDrawable before= (BitmapDrawable) srcImage.getDrawable();
		if (before == null) {
			return;
		}


		Log.info("dcc", "originalBitmapWidth=" + before.getBitmap().getWidth() + ",originalBitmapHeight=" + before.getBitmap().getHeight());

		int standardWidth = this.getResources().getDisplayMetrics().widthPixels;
		int standardHeight = this.getResources().getDisplayMetrics().heightPixels;
		standardWidth = Math.min(standardWidth, standardHeight);

		float[] values = new float[9];
		imageMatrix.getValues(values);
		float mtrans_x = values[2];
		float mtrans_y = values[5];
		float mscale_x = values[0];
		float mscale_y = values[4];

		Log.notice("dcc", "mtrans_x=" + mtrans_x + ", mtrans_y=" + mtrans_y + ", mscale_x=" + mscale_x + ", mscale_y=" + mscale_y);

		// Displayed size of the whole bitmap at the current scale, used for its right and bottom
		// edges.
		int scaleWidth = (int) (before.getBitmap().getWidth() * mscale_x);
		int scaleHeight = (int) (before.getBitmap().getHeight() * mscale_y);

		Log.notice("dcc", "scaleWidth=" + scaleWidth + ", scaleHeight=" + scaleHeight);

		final int dimenPx = getResources().getDimensionPixelSize(DimenRes.clip_avatar_dimen);

		ByteArrayOutputStream outputStream = null;
		try {

			clipView = (PortraitClipView) rootView.findViewById(ResourceIds.clip);
			int clipViewWidth = clipView.getWidth();
			int clipViewHeight = clipView.getHeight();
			// A local int that shadows the field, so top below is measured from the square's top
			// edge.
			int heightOffset = (clipViewHeight - clipViewWidth) / 2;

			// Frame size and origin in source pixels. Example: scale 0.72, a 1080 frame and
			// trans_x -360 give clipWidth 1500 and clipLeft 500.
			int clipWidth = (int) (clipViewWidth * 1.0f / mscale_x);
			int clipLeft = (int) (Math.abs(mtrans_x / mscale_x));
			int clipTop = (int) (Math.abs((mtrans_y - heightOffset) / mscale_y));
			Log.notice("dcc", "clipDimen=" + clipWidth + ", clipPosX=" + clipLeft + ", clipPosY=" + clipTop);

			final int left = (int) mtrans_x;
			final int top = (int) (mtrans_y - heightOffset);
			final int right = left + scaleWidth;
			final int bottom = top + scaleHeight;
			Log.notice("dcc", "left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);

			Bitmap target;
			// The exact crop is used only when the image covers the whole frame square. Otherwise
			// ThumbnailUtils center-crops the whole bitmap to a standardWidth square.
			if (left <= 0 && top <= 0 && right >= clipViewWidth && bottom >= clipViewWidth) {
				// createBitmap applies imageMatrix to the cropped region, so its scale brings the
				// result back to about the frame's on-screen width.
				target = Bitmap.createBitmap(before.getBitmap(), clipLeft, clipTop, clipWidth, clipWidth, imageMatrix, false);
			} else {
				target = ThumbnailUtils.extractThumbnail(before.getBitmap(), standardWidth, standardWidth,
						0);
			}

			if (target != null) {
				avatarPath = CqUtils.getTempFileName("avatar.webp");

				// Saved at quality 90 to avatarPath, the path refresh stores in the session on
				// success.
				BitmapUtils.saveBitmap(target, avatarPath,  90);
				boolean needDelete = false;
				File in;
				// If BitmapUtils finds its header, a decoded copy is read instead and deleted
				// afterwards; the file at avatarPath is kept.
				if (BitmapUtils.hasMagicHeader(avatarPath)) {
					needDelete = true;
					String decodedPath = BitmapUtils.createDecodedCopy(avatarPath);
					in = new File(decodedPath);
				} else {
					in = new File(avatarPath);
				}

				FileInputStream otherpic = new FileInputStream(in);
				byte[] buff = new byte[otherpic.available()];
				otherpic.read(buff);

				otherpic.close();
				if (needDelete) {
					in.delete();

				}

				// The literal webp goes into the packet's filename field.
				uploadAvatarIfOnline("webp",buff);

				// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle target, hence the isRecycled
				// check before the explicit recycle.
				avatarBitmap = ThumbnailUtils.extractThumbnail(target, dimenPx, dimenPx,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				if (!target.isRecycled()) {
					target.recycle();
				}

			}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns a rotation for EXIF orientations 90, 180 and 270. Normal, flipped, missing (-1) or
	 * unreadable orientations, and an IOException, all yield the identity matrix.
	 */
	public Matrix exifMatrix(String picPath) {
		Matrix matrix = new Matrix();
		try {
			ExifInterface exifInterface = new ExifInterface(picPath);
			int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			int degree = 0;
			switch (ori) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					matrix.postRotate(degree);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					matrix.postRotate(degree);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					matrix.postRotate(degree);
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return matrix;
	}

	@Override
	public void handleMessage(Bundle bundle) {


	}

	@Override
	public void onClick(View v) {
		// Save switches no state itself; refresh does so after the upload reply. Cancel switches
		// immediately.
		if (v.getId() == ResourceIds.modify_avatar_save) {
			onSave2();
		} else if (v.getId() == ResourceIds.modify_avatar_cancel) {
			engine.switchState(13);
		}
	}

	@Override
	public void onWindowFocusChange() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void refresh(boolean needReset, Object data) {
		Log.notice("dcc", "refreshed in portrait teacher");
		// data must be a Bundle holding the reply Packet under pack. Every call ends in the same
		// state switch, whatever packet arrives.
		Bundle bundle = (Bundle) data;
		Packet packet = (Packet) bundle.get("pack");

		if (packet instanceof AvatarUpdatePacket) {
			AvatarUpdatePacket protocol = (AvatarUpdatePacket) packet;
			Log.notice("dcc", "SettingPortraitClipScreen handleMessage protocol.errorCode=" + (int) protocol.errorCode + ", protocol.errorInfo=" + protocol.errorInfo);
			cancelInProgress();

			// Only errorCode 0 updates the session; any other code recycles and clears the pending
			// thumbnail.
			if (protocol.errorCode == 0) {
				final UserInfo session = UserDirectoryManager.getInstance().getSession();
				session.setAvatarPath(avatarPath);
				session.setAvatarUrl(protocol.avatarURL);

				session.saveToDatabase(DatabaseHelper.getDatabase(), false);
				session.setAvatarBitmap(avatarBitmap);
			} else {
				if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
					avatarBitmap.recycle();
					avatarBitmap = null;
				}
			}
		}

		engine.switchState(13);
	}

	@Override
	public void refresh(boolean needReset) {

	}

	@Override
	public void showInProgress(int msg, boolean cancelable, boolean cancelToExit) {
		// Resolves the string resource and delegates to the String overload.
		showInProgress(getString(msg), cancelable, cancelToExit);
	}

	/**
	 * Builds an AvatarUpdatePacket carrying the bytes under the given filename and queues its
	 * encoded form with the engine. Nothing is queued when encode returns null.
	 */
	private void uploadAvatar(String v, byte[] data) {
		Log.notice("dcc", "requestUpdateAvatar teacher");
		AvatarUpdatePacket request = new AvatarUpdatePacket();
		request.command = Commands.PROFILE_UPDATE;
		request.type = 1;
		request.filename = v;
		request.content = data;

		byte[] bb = request.encode();
		if (bb != null) {
			engine.enqueue(new ServiceRequest(1, 0L, bb));
		}

	}

	private void uploadAvatarIfOnline(String v, byte[] data) {
		// Offline, only a toast appears: no progress indicator, no request and no state switch, so
		// the clip screen stays open.
		if (CqUtils.isNetworkAvailable(engine.getActivity())) {
			showInProgress(StringRes.tip_avatar_uploading, true, true);
			uploadAvatar(v, data);
		} else {
			Toast.makeText(engine.getActivity(), getString(StringRes.network_disable), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the x scale from the view's current matrix instead of the cached currentScale.
	 */
	final float getCurrentScale() {
		float[] values = new float[9];
		srcImage.getImageMatrix().getValues(values);
		return values[0];
	}
}
