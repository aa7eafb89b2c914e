/*
 * Lets the user drag and pinch-zoom a picture under a square frame, then crops the framed area,
 * saves it as a webp file and uploads it as the current forum's background. onResume loads a
 * downsampled, EXIF-rotated bitmap. onWindowFocusChange switches the ImageView to matrix scaling
 * and seeds matrix from it, and onTouch then edits that matrix. The save button runs saveClip,
 * which maps the frame back onto bitmap pixels through matrix and calls uploadBackground. A
 * successful ImageUpload reply in handleMessage stores savedPath on the forum and switches state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.obnolio.protocol.ImageUpload;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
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

public class ForumBgClipScreen extends BaseFragment implements View.OnClickListener, View.OnTouchListener{
	 PortraitClipView clipView;
	  Button saveButton;
	  Button cancelButton;
	  ImageView imageView;
	  View rootView;
	  private String savedPath;
	  /**
	   * matrix is the live image transform, applied on every touch. savedMatrix snapshots it when
	   * a drag or zoom starts, so each move is applied from that snapshot rather than added up.
	   */
	  Matrix matrix = new Matrix();
	     Matrix savedMatrix = new Matrix();
	   
	     /**
	      * 0 means no gesture, 1 a one-finger drag and 2 a two-finger zoom, as set in onTouch.
	      */
	     int touchMode = 0;
	     PointF startPoint = new PointF();
	     PointF midPoint = new PointF();
	     /**
	      * Finger distance when a zoom starts; each move scales by newDist / oldDist.
	      */
	     float oldDist = 1f;
	     int pivotX = 0;
	     int pivotY = 0;
	 	/**
	 	 * Distance between the first two pointers, so the event must carry at least two.
	 	 */
	 	private float spacing(MotionEvent event)
	    {
	        float x = event.getX(0) - event.getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return FloatMath.sqrt(x * x + y * y);
	    }
	 	/**
	 	 * Writes the midpoint of the first two pointers into point, which becomes the zoom pivot.
	 	 */
	 	private void midPointOf(PointF point, MotionEvent event)
	    {
	        float x = event.getX(0) + event.getX(1);
	        float y = event.getY(0) + event.getY(1);
	        point.set(x / 2, y / 2);
	    }
	/**
	 * Only an ImageUpload with errorCode 0 is acted on; other packets and errors are only logged.
	 * savedPath was set by saveClip before the upload, so it names the file that was sent.
	 */
	@Override
	public void handleMessage(Bundle data) {
		Log.notice("dcc", "ForumBgClipScreen handleMessage");
		Packet packet = (Packet) data.get("pack");

		if (packet instanceof ImageUpload){
			ImageUpload protocol = (ImageUpload) packet;
			Log.notice("dcc", "ForumBgClipScreen handleMessage protocol.errorCode="+protocol.errorCode+", protocol.errorInfo="+protocol.errorInfo);
			
			if(protocol.errorCode == 0){
				Toast.makeText(engine.getActivity(), "更换成功", Toast.LENGTH_SHORT).show();	
				
				 // The forum is looked up by the same ForumStore id that uploadBackground sent.
				 ForumInfo forum = ForumDao.getInstance().findForum(ForumStore.getInstance().getForumId());
				 forum.setSelected(true);
				 forum.setBackgroundLocalPath(savedPath);
				engine.switchState(67);	
			}
			 
		}
	}
	 /**
	  * Builds an ImageUpload for the current forum id from the suffix and file bytes, then queues
	  * it. If encoding returns null, nothing is sent and no reply arrives.
	  */
	 private void uploadBackground(String backgroundSuffix, byte[] backgroundImage){
        
		Log.notice("dcc", "changeBG protocol");
		
		ImageUpload protocol = new ImageUpload();
		protocol.command = Commands.FORUM_BACKGROUND;
		protocol.forumId = ForumStore.getInstance().getForumId();
		protocol.imageSuffix = backgroundSuffix;
		protocol.image = backgroundImage;

		byte[] data = protocol.encode();
		if (data != null) {
			ServiceRequest serviceRequest = new ServiceRequest(
					1, 0, data);
			engine.enqueue(serviceRequest);
		}
	}
	@Override
	public void refresh(boolean init) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onClick(View v) {
		 // Save crops and uploads. Cancel leaves without uploading, switching to the same state a
		 // successful upload uses.
		 if (v.getId() == ResourceIds.modify_avatar_save) {
	            saveClip();
	        } else if (v.getId() == ResourceIds.modify_avatar_cancel) {
	        	engine.switchState(67);
	        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  rootView = inflater.inflate(LayoutRes.forum_bg_clip, container,
	                false);
	        imageView = (ImageView) rootView.findViewById(ResourceIds.src_pic);
	        saveButton = (Button) rootView
	                .findViewById(ResourceIds.modify_avatar_save);
	        saveButton.setOnClickListener(this);
	        cancelButton = (Button) rootView
	        		.findViewById(ResourceIds.modify_avatar_cancel);
	        cancelButton.setOnClickListener(this);
		return rootView;
	}
	
	
	 @Override
	public void onResume() {
		super.onResume();
		String path = null;
		Bitmap tempBmp;
		// A path chosen through the engine takes precedence. Otherwise the last one stored under
		// "path" in the "data" preferences is used. loadSampledBitmap returns null if decoding
		// fails.
		if(engine.selectedImagePath == null){
			 SharedPreferences settings = rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);  
		     path  = settings.getString("path",null);
		     tempBmp = loadSampledBitmap(path);
		}else{
			path = engine.selectedImagePath;
			tempBmp = loadSampledBitmap(path);
		}
		
        imageView.setImageBitmap(tempBmp);    
        // The touch listener is attached only after the bitmap is set, so gestures always act on
        // the loaded image.
        imageView.setOnTouchListener(this);
		
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            // A first finger snapshots the matrix and start point and enters drag mode.
            case MotionEvent.ACTION_DOWN:
				 savedMatrix.set(matrix);
	                 startPoint.set(event.getX(), event.getY());
	                 Log.info("ForumPhotoClipScreen", "mode=DRAG");
	                 touchMode = 1;
                
                break;
            // Lifting any finger ends the gesture. After a zoom, the finger left on screen does
            // not drag until it is pressed again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            	touchMode = 0;  
                Log.info("ForumPhotoClipScreen", "mode=NONE");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                Log.info("ForumPhotoClipScreen", "oldDist=" + oldDist);
                // A second finger within 10 px of the first leaves drag mode unchanged. This keeps
                // oldDist above 10, so newDist / oldDist never divides by a tiny distance.
                if (oldDist > 10f)
                {
                    savedMatrix.set(matrix);
                    midPointOf(midPoint, event);
                    touchMode = 2;
                    Log.info("ForumPhotoClipScreen", "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1)
                {
                    // Restoring the snapshot first makes each move absolute from the gesture
                    // start. A finger 30 px right of startPoint moves the image exactly 30 px, not
                    // 30 px per event.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event    
                            .getY()
                            - startPoint.y);
                }
                else if (touchMode == 2)
                {
                    float newDist = spacing(event);
                    Log.info("ForumPhotoClipScreen", "newDist=" + newDist);
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        // Fingers 200 px apart at the start and 300 px now give a scale of 1.5
                        // about midPoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // The matrix is applied on every event. Returning true keeps the view receiving the rest
        // of the gesture.
        view.setImageMatrix(matrix);
        return true;
    }
	
	  /**
	   * Decodes in two passes: first only the bounds, then the pixels with an integer sample size
	   * based on the smaller screen side, capped at 720. The result is then rotated to match its
	   * EXIF orientation. On an exception, bm is returned as it stands: null if decoding failed,
	   * or the unrotated bitmap if only the rotation step failed.
	   */
	  public  Bitmap loadSampledBitmap(String file) {
          Bitmap bm = null;
          final int MAX_BITMAP_SIZE = 720;
          try {
              Resources res = getResources();
              // Decode image size
              BitmapFactory.Options opts = new BitmapFactory.Options();
              opts.inJustDecodeBounds = true;
              BitmapFactory.decodeFile(file, opts);

              int max = Math.min(res.getDisplayMetrics().widthPixels,
                      res.getDisplayMetrics().heightPixels);
              max = Math.min(MAX_BITMAP_SIZE, max);

              int scale = 1;
              if (opts.outWidth > max || opts.outHeight > max) {
                  // Integer division: a 4000x3000 photo with max 720 gives max(5, 4) = 5. A 1000
                  // px side gives 1, which means no reduction.
                  scale = Math.max(opts.outWidth / max, opts.outHeight / max);
              }
              Log.debug("dcc", "GET_CAMERA_PICTURE: sampleSize = "+scale);
              // Decode with inSampleSize
              opts = new BitmapFactory.Options();
              opts.inJustDecodeBounds = false;
              opts.inPreferredConfig = Bitmap.Config.ARGB_8888;    
              opts.inPurgeable = true;
              opts.inInputShareable = true;
              opts.inSampleSize = scale;
              
              //得到照片旋转的属性  
              Matrix rotationMatrix = readExifRotation(file);  
              bm = BitmapFactory.decodeFile(file, opts);  
              
              //根据属性生成Bitmap对象  
              bm = Bitmap.createBitmap(bm, 0,0, bm.getWidth(), bm.getHeight(), rotationMatrix, false); 
      
          } catch (Exception e) {
              e.printStackTrace();
          }

          return bm;
      }
	
			/**
			 * Reads the translation and scale out of matrix to find which bitmap pixels lie under
			 * the square frame. It crops that square, or keeps the whole bitmap if the frame is
			 * not fully covered. The result is saved as a timestamped webp at quality 90 and its
			 * bytes are uploaded.
			 */
			public void saveClip() {
				BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
				if (drawable == null || drawable.getBitmap() == null) {
					return;
				}

				Log.info(
						"dcc",
						"getWidth()" + drawable.getBitmap().getWidth() + ", getHeight="
								+ drawable.getBitmap().getHeight());

				// Only the translation and scale entries are used; the drag and pinch gestures add
				// no rotation.
				float[] values = new float[9];
				matrix.getValues(values);
				// 根据缩放比例，获取bitmap上一个点的坐标。
				float mtrans_x = values[Matrix.MTRANS_X];
				float mtrans_y = values[Matrix.MTRANS_Y];

				float mscale_x = values[Matrix.MSCALE_X];
				float mscale_y = values[Matrix.MSCALE_Y];

				// Size of the bitmap as drawn on screen, in view pixels.
				int scaleWidth = (int) (drawable.getBitmap().getWidth() * mscale_x);
				int scaleHeight = (int) (drawable.getBitmap().getHeight() * mscale_y);

				Log.info("dcc", "mtrans_x" + mtrans_x + ", mtrans_y=" + mtrans_y);
				Log.info("dcc", "mscale_x" + mscale_x + ", mscale_y=" + mscale_y);
				Log.info("dcc", "scaleWidth" + scaleWidth + ", scaleHeight=" + scaleHeight);
				ByteArrayOutputStream out = null;
				
				Bitmap bmp = null;
				 try{
					 ImageDraft.getInstance();
					 clipView = (PortraitClipView) rootView.findViewById(ResourceIds.clip);
					 int clipViewWidth = clipView.getWidth();
					 int clipViewHeight = clipView.getHeight();
					 Log.info("dcc", "clipViewWidth="+clipViewWidth+", clipViewHeight="+clipViewHeight);
					 // The frame is a square as wide as the clip view, centred vertically, so
					 // clipHeight is the gap above it. A 720x1280 clip view puts the 720 px square
					 // 280 px down.
					 int clipHeight = (clipViewHeight - clipViewWidth) / 2;
						// Frame side in bitmap pixels: at scale 2, a 720 px frame covers 360
						// bitmap pixels.
						int clipLength = (int) (clipViewWidth * 1.0f / mscale_x);

						// Bitmap coordinates of the frame's top-left corner. The absolute value
						// matches the crop branch below, which runs only when the image starts at
						// or before the frame's left and top edges.
						int wX = (int) Math.abs(mtrans_x / mscale_x);
						int hY = (int) Math.abs((mtrans_y - clipHeight) / mscale_y);
						Log.info("dcc", "clipDimen"+clipLength+", heightOffset="+clipHeight);
						Log.info("dcc", "clipPosX"+wX+", clipPosY="+hY);
						// Edges of the drawn image relative to the frame's top-left corner.
						int left = (int) mtrans_x;
						int top = (int) (mtrans_y - clipHeight);
						int right = left + scaleWidth;
						int bottom = top + scaleHeight;
					
						Log.info("dcc", "left="+left+", top="+top+", right="+right+", bottom="+bottom);
					

						Log.info("dcc", ", clipViewWidth =" + clipViewWidth);

						// If the image leaves any part of the square frame uncovered, the whole
						// displayed bitmap is used uncropped.
						if (left > 0 || top > 0 || right < clipViewWidth || bottom < clipViewWidth) {
							bmp = drawable.getBitmap();
							Log.notice("dcc", "crop is not right");
						}else{
							// createBitmap scales the cut square by matrix and ignores its
							// translation, so the output is about the frame's on-screen size.
							bmp = Bitmap.createBitmap(drawable.getBitmap(), wX, hY, clipLength,
									clipLength, matrix, false);
						}

						if (bmp != null) {
							// The millisecond timestamp in the name keeps successive saves apart.
							// savedPath is kept for handleMessage.
							String fileName = CqUtils.getFolderFileName("pic_" + CqUtils.formatDateWithPattern(new Date(), "yyyyMMddHHmmssSSS") + ".webp");
							BitmapUtils.saveBitmap(bmp, fileName, 90);
							savedPath = fileName;
				
							File backgroundImage = new File(fileName);
							FileInputStream fis = new FileInputStream(backgroundImage);
							// The saved file is read back into memory and sent as webp bytes.
							byte[] data = new byte[fis.available()];
							fis.read(data);
							fis.close();
							uploadBackground("webp", data);
							
							// Only a bitmap created by the crop is recycled. The fallback shares
							// the ImageView's bitmap, which is still on display.
							if(bmp != drawable.getBitmap() && !bmp.isRecycled()){
								bmp.recycle();
							}
							
						}
				 }catch(Exception e){
					 e.printStackTrace();
				 }finally{
						try {
							if (out != null) {
								out.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

				 }
				 
				
				
			}
			
			
			/**
			 * Maps EXIF orientation 6, 3 and 8 to clockwise rotations of 90, 180 and 270 degrees.
			 * Any other value, a missing tag (-1) or a read failure gives an identity matrix.
			 */
			public Matrix readExifRotation(String filename) {  
				
		        ExifInterface exif;  
		        int result = 0;  
		        
		        Matrix matrix = new Matrix();  
	  
		        try {  
		            exif = new ExifInterface(filename);  
		            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
		            
		            if (rotation != 1) {
		                switch (rotation) {  
		                case 6://顺时针旋转90度  
		                	result = 90; 
		                    matrix.postRotate(result);  
		                    break;  
		                case 3://旋转180度  
		                	result = 180;  
		                	matrix.postRotate(result);  
		                    break;  
		                case 8://顺时针旋转270度  
		                	result = 270;  
		                	matrix.postRotate(result);  
		                    break;  
		                }  
		            }  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
		        return matrix;  
		    }  
	     /**
	      * Copying the view's current matrix while switching to MATRIX scaling keeps the picture
	      * where it was laid out. Later gestures then start from that transform instead of the
	      * identity.
	      */
	     @Override
		public void onWindowFocusChange() {
		    	Matrix mtx = imageView.getImageMatrix();
		    	imageView.setScaleType(ImageView.ScaleType.MATRIX);
		   	matrix.set(mtx); 
			
		}
}
