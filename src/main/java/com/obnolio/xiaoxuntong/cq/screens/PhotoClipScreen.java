/*
 * Lets the user drag and pinch an image, cut a square at the clip frame and upload it as the
 * homepage background. onResume decodes the image, downsampled and rotated by its EXIF tag.
 * onWindowFocusChange switches the view to matrix scaling, seeded from its current matrix, and
 * onTouch then rewrites that matrix on each gesture. Save turns the matrix and the clip view size
 * into a crop, writes a file, reads its bytes back and enqueues an upload. A success reply stores
 * savedPath in SpeakerInfoDao and returns to state 71.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ImageUploadRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
import com.obnolio.xiaoxuntong.cq.forum.SpeakerInfoDao;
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
import java.util.Date;

public class PhotoClipScreen extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

	View rootView;
	ImageView imageView;
	PortraitClipView clipView;
	Button saveButton;
	Button cancelButton;
	
    /**
     * currentMatrix is what the image view draws with. savedMatrix snapshots it at gesture start,
     * and each move rebuilds from the snapshot so offsets don't pile up.
     */
    Matrix currentMatrix = new Matrix();  
    Matrix savedMatrix = new Matrix();  
    /**
     * File written by the latest saveClip. handleMessage records it once the server reports
     * success.
     */
    private String savedPath;
    
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch.
     */
    int touchMode = 0;  
    /**
     * Where the first finger went down; each drag offset is measured from here.
     */
    PointF startPoint = new PointF();  
    /**
     * Pinch centre captured when the second finger goes down. It stays the zoom anchor for the
     * whole pinch.
     */
    PointF midPoint = new PointF();  
    /**
     * Finger spacing at pinch start. Scale is new spacing over this, so 100 to 150 gives 1.5.
     */
    float oldDistance = 1f;  

    /** 
     * 计算两点之间的距离 
     */  
    private float spacing(MotionEvent event) {  
        // Needs two pointers. Fingers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return FloatMath.sqrt(x * x + y * y);  
    }  
    
    /** 
     * 计算两点之间的中点 
     */  
    private void midPoint(PointF point, MotionEvent event) {  
        // Fingers at (0,0) and (30,40) give (15,20), written into the given point rather than a
        // new one.
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The clip view is looked up later in saveClip, and the touch listener is attached in
		// onResume.
		rootView = inflater.inflate(LayoutRes.forum_bg_clip, container, false);
		imageView = (ImageView) rootView.findViewById(ResourceIds.src_pic);
		saveButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_cancel);
		cancelButton.setOnClickListener(this);
		
		return rootView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;  
        // ACTION_MASK strips the pointer index bits, so a second finger's down or up matches no
        // matter its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        // 主点按下  
        case MotionEvent.ACTION_DOWN:  
            savedMatrix.set(currentMatrix);  
            startPoint.set(event.getX(), event.getY());  
            Log.info("ForumPhotoClipScreen", "mode=DRAG");
            touchMode = 1;  
            break;  
        // 副点按下  
        case MotionEvent.ACTION_POINTER_DOWN:  
            oldDistance = spacing(event);  
            Log.info("ForumPhotoClipScreen", "oldDist=" + oldDistance);
            // A pinch starts only if the fingers are more than 10px apart. Closer fingers leave
            // mode 1, so dragging goes on following pointer 0.
            if (oldDistance > 10f) {  
                savedMatrix.set(currentMatrix);  
                midPoint(midPoint, event);  
                touchMode = 2;  
                Log.info("ForumPhotoClipScreen", "mode=ZOOM");
            }  
            break;  
        case MotionEvent.ACTION_UP:  
        // Any lift ends the gesture. After one of two fingers lifts, moves do nothing until a
        // fresh first-finger down.
        case MotionEvent.ACTION_POINTER_UP: 
            touchMode = 0;  
            Log.info("ForumPhotoClipScreen", "mode=NONE");
            break;  
        case MotionEvent.ACTION_MOVE:  
            if (touchMode == 1) {  
                currentMatrix.set(savedMatrix);  
                // Start (100,100) and current (130,90) translate the snapshot by (30,-10).
                currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            } else if (touchMode == 2) {  
                float newDist = spacing(event);  
                Log.info("ForumPhotoClipScreen", "newDist=" + newDist);
                // Spacings of 10px or less are skipped, and the last matrix stays.
                if (newDist > 10f) {  
                    currentMatrix.set(savedMatrix);  
                    // Old spacing 100 and new spacing 200 scale by 2 about the pinch centre.
                    float scale = (newDist / oldDistance);  
                    currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);  
                }  
            }  
            break;  
        }  
        // The matrix is applied after every event. Returning true consumes the down event, so the
        // following moves keep arriving.
        view.setImageMatrix(currentMatrix);  
        return true;  
	}

	@Override
	public void onWindowFocusChange() {
		// The view's current image matrix is copied into currentMatrix, so the first gesture
		// starts from where the view had placed the picture rather than from identity.
		Matrix matrix = imageView.getImageMatrix();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
	    currentMatrix.set(matrix);  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Bitmap bitmap;
		// The source is engine.selectedImagePath when set, else the "path" entry in the "data"
		// preferences. A missing or undecodable file makes decodeSampledBitmap return null.
		if (engine.selectedImagePath == null) {
			SharedPreferences sp = rootView.getContext().getSharedPreferences("data",
					Context.MODE_PRIVATE);
			String path = sp.getString("path", null);
			bitmap = decodeSampledBitmap(path);
		} else {
			bitmap = decodeSampledBitmap(engine.selectedImagePath);
		}
		imageView.setImageBitmap(bitmap);
		// The listener is attached on each resume, after the bitmap is in place.
		imageView.setOnTouchListener(this);
		
	}
	
	/**
	 * 缩放、压缩bitmap大小
	 */
	public Bitmap decodeSampledBitmap(String bitmapPath) {
		Bitmap temp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
			// filled in.
			temp = BitmapFactory.decodeFile(bitmapPath, options);
			// options.outWidth /options.outHeight 就是图片的未缩放前的宽与高
			int screenWidth = Math.min(getResources().getDisplayMetrics().widthPixels, getResources()
					.getDisplayMetrics().heightPixels);
			// The target is the shorter screen side, capped at 720.
			screenWidth = Math.min(screenWidth, 720);
			int inSampleSize = 1; // 默认为1表示不缩放，当为2则代表宽、高均为原来的一半
			if (options.outWidth > screenWidth || options.outHeight > screenWidth) {
				// A 3000x2000 photo on a 1080x1920 screen gets target 720; 3000/720=4 and
				// 2000/720=2, so the sample size is 4.
				inSampleSize = Math.max(options.outWidth / screenWidth, options.outHeight / screenWidth);
			}
			Log.debug("dcc", "GET_CAMERA_PICTURE: sampleSize = " + inSampleSize);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = inSampleSize;
			// 获取图片的旋转角度
			Matrix matrix = getExifRotationMatrix(bitmapPath);
			temp = BitmapFactory.decodeFile(bitmapPath, options);
			temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, false);
			
			
		} catch (Exception e) {
			// On failure, whatever temp last held is returned, which is null if decoding failed.
			e.printStackTrace();
		}
		
		return temp;
	}
	
	/**
	 * 截图
	 */
	public void saveClip() {
		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		// Without a displayed bitmap there is nothing to crop.
		if (drawable == null || drawable.getBitmap() == null) {
			return;
		}
        Log.info("dcc", "getWidth()" + drawable.getBitmap().getWidth() + ", getHeight=" + drawable.getBitmap().getHeight());
        
        float[] value = new float[9];  
        // Gestures only post translations and uniform scales, so the translation and scale entries
        // describe where the image sits.
        currentMatrix.getValues(value);  
        float mtrans_x = value[Matrix.MTRANS_X]; // 相对与手机屏幕左上角的x坐标 (该坐标只描述了图片在group上的偏移)  
        float mtrans_y = value[Matrix.MTRANS_Y];  // 相对手机屏幕左上角的y坐标
        float mscale_x = value[Matrix.MSCALE_X];
        float mscale_y = value[Matrix.MSCALE_Y];
        // A 750x1000 bitmap at scale 1.2 is shown as 900x1200.
        int scaleWidth = (int) (drawable.getBitmap().getWidth() * mscale_x);  
        int scaleHeight = (int) (drawable.getBitmap().getHeight() * mscale_y);  
        Log.info("dcc", "mtrans_x" + mtrans_x + ", mtrans_y=" + mtrans_y);
        Log.info("dcc", "mscale_x" + mscale_x + ", mscale_y=" + mscale_y);
        Log.info("dcc", "scaleWidth" + scaleWidth + ", scaleHeight=" + scaleHeight);
        
        
        Bitmap b = null;
        try {
        	ImageDraft.getInstance();
        	clipView = (PortraitClipView)rootView.findViewById(ResourceIds.clip);
        	int clipViewWidth = clipView.getWidth();
        	int clipViewHeight = clipView.getHeight();
            Log.info("dcc", "clipViewWidth=" + clipViewWidth + ", clipViewHeight=" + clipViewHeight);
        	
        	// The crop is treated as a square with side clipViewWidth, vertically centred; a
        	// 720x1200 clip view puts its top 240 down.
        	int heightDist = (clipViewHeight - clipViewWidth) / 2;
        	// The square's side in bitmap pixels: 720/1.2 = 600.
        	int clip_x_in_origin = (int) (clipViewWidth * 1.0f / mscale_x); // 剪切区域的宽度 在原图大小的比例
        	// With translation (-60,180), x is 60/1.2=50 and y is |180-240|/1.2=50, so the crop
        	// starts at (50,50) in the bitmap.
        	int clip_point_x_in_origin = (int) Math.abs(mtrans_x / mscale_x);  // 剪切区域的x坐标 在原图的坐标
        	int clip_point_y_in_origin = (int) Math.abs((mtrans_y - heightDist) / mscale_y);  // 剪切区域的y坐标 在原图的坐标
            Log.info("dcc", "clipDimen" + clip_x_in_origin + ", heightOffset=" + heightDist);
            Log.info("dcc", "clipPosX" + clip_point_x_in_origin + ", clipPosY=" + clip_point_y_in_origin);
            
        	// Image edges relative to the square, in the same example: left -60, top -60, right
        	// 840, bottom 1140.
        	int left = (int) mtrans_x;
        	int top = (int) (mtrans_y - heightDist);
        	int right = left + scaleWidth;
        	int buttom = top + scaleHeight;
            Log.info("dcc", "left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + buttom);
            Log.info("dcc", ", clipViewWidth =" + clipViewWidth);
        	
        	// 正常剪切框都应该在图片区域内 left与top表示图片左上坐标， right和bottom 表示右下坐标
        	if (left <= 0 && top <= 0 && right >= clipViewWidth && buttom >= clipViewWidth) {
        		// The crop is taken in bitmap pixels and scaled back by currentMatrix, so the
        		// 600px square comes out about 720px, its on-screen size.
        		b = Bitmap.createBitmap(drawable.getBitmap(), clip_point_x_in_origin, clip_point_y_in_origin, clip_x_in_origin, clip_x_in_origin, currentMatrix, false);
        	} else {
        		// If the image doesn't cover the square, the whole decoded bitmap is used
        		// uncropped.
        		b = drawable.getBitmap();
        		Log.notice("dcc", "crop is not right");
        	}
            
        	if (b != null) {
    			// Names are unique to the millisecond and live in the CqUtils folder.
    			String filename = CqUtils.getFolderFileName("pic_" + CqUtils.formatDateWithPattern(new Date(), "yyyyMMddHHmmssSSS") + ".webp");
    			
    			BitmapUtils.saveBitmap(b, filename, 90);
    			// Set before upload so handleMessage can store this path on success.
    			savedPath = filename;
    			
    			File file = new File(filename);
    			// The written file is read back so the uploaded bytes are exactly what was saved.
    			FileInputStream fis = new FileInputStream(file);
    			// 读取图片的字节数组
    	        byte[] buffer = new byte[fis.available()];
    	        fis.read(buffer);
    			fis.close();
    			uploadAvatar("webp", buffer);
    			
    			// Only the cropped copy is recycled. In the fallback branch b is the view's own
    			// bitmap and must stay.
    			if (b != drawable.getBitmap() && !b.isRecycled()) {
    				b.recycle();
    			}
    		}
        	
			
			
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (null != null) {
        		try {
        			((ByteArrayOutputStream)null).close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		
        	}
        }
	}
	
	/**
	 * Returns a rotation-only matrix. Orientations 90, 180 and 270 rotate by that amount; a
	 * missing tag (-1), normal, flipped or unreadable file all give identity.
	 */
	public Matrix getExifRotationMatrix(String path) {
		
		Matrix matrix = new Matrix();
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					-1);
			if (orientation != ExifInterface.ORIENTATION_NORMAL) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90f);
					break;
				default:
					break;
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return matrix;
	}

	/**
	 * Wraps the bytes in an ImageUploadRequest with the HOMEPAGE_BACKGROUND command and the
	 * suffix, then enqueues the encoded form as a ServiceRequest. If encoding yields null, nothing
	 * is sent and no error is shown.
	 */
	private void uploadAvatar(String suffix, byte[] bytes) {
		ImageUploadRequest protocol = new ImageUploadRequest();
		protocol.command = Commands.HOMEPAGE_BACKGROUND;
		protocol.imageSuffix = suffix;
		protocol.image = bytes;
		byte[] out = protocol.encode();
		if (out != null) {
			engine.enqueue(new ServiceRequest(1, 0L, out));
		}
	}

	@Override
	public void onClick(View v) {
		// Save crops and uploads, and the screen stays until a success reply arrives. Cancel
		// returns to state 71 with no upload.
		if (v.getId() == ResourceIds.modify_avatar_save) {
			saveClip();
		} else if (v.getId() == ResourceIds.modify_avatar_cancel) {
			engine.switchState(71, false);
		}
		
	}

	@Override
	public void onBack() {
		// Back acts like cancel.
		engine.switchState(71, false);
	}

	@Override
	public void refresh(boolean fromBack) {
		
	}

	@Override
	public void handleMessage(Bundle msg) {
		// Only an ImageUploadRequest under "pack" is handled. A non-zero errorCode is only logged
		// and the screen stays.
		Packet pkt = (Packet)msg.get("pack");
				if (pkt instanceof ImageUploadRequest) {
					ImageUploadRequest protocol = (ImageUploadRequest) pkt;
					Log.notice("dcc", "ForumPersonalBgClipScreen handleMessage protocol.errorCode=" + (int) protocol.errorCode + ", protocol.errorInfo=" + protocol.errorInfo);
					if (protocol.errorCode == 0) {
						Toast.makeText(engine.getActivity(), "更换成功", Toast.LENGTH_SHORT).show();
						// 更新数据库
						SpeakerInfoDao dao = new SpeakerInfoDao(ForumListState.getInstance().getId());
						dao.setBackgroundPath(savedPath);
						dao.setIsChangedBg(1); 
						dao.saveChangedBackground();
						engine.switchState(71, false);
					}
				}
		
	}
}
