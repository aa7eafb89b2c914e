/*
 * Lets the user pan and pinch-zoom a picture behind a clip frame, then captures what the window
 * shows, cuts out a square and sends it as the new avatar. onCreateView decodes
 * engine.selectedImagePath and attaches the touch and click listeners. onTouch rebuilds
 * imageMatrix from savedMatrix, a snapshot taken when each gesture starts, so every move event
 * applies the gesture's total change instead of adding small steps. Saving runs clipBitmap
 * (measureBarHeights, then getScreenBitmap), writes the crop to a file, enqueues a PROFILE_UPDATE
 * request and updates the session user. Both save and cancel end with engine.switchState(13).
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.ClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class AvatarClipScreen extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    ImageView sourceImage;
    Button saveButton, cancelButton;
    ClipView clipView;
    View rootView;
    /**
     * imageMatrix is the live transform set on sourceImage after every touch event; savedMatrix
     * holds its value from ACTION_DOWN or from the moment a second finger went down.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // 0: 无操作, 1: 拖动, 2: 缩放
    int touchMode = 0;

    // 用于记录开始时候的坐标位置
    PointF startPoint = new PointF();

    // 用于记录两手指间的中点
    PointF midPoint = new PointF();
    /**
     * Finger spacing when a zoom began, used as the divisor of the scale ratio; touchMode only
     * becomes 2 when this exceeds 10, so the division never sees zero.
     */
    float oldDist = 1f;

    /**
     * Filled by measureBarHeights before each crop; statusBarHeight shifts the crop's y origin,
     * while titleBarHeight is only logged.
     */
    int statusBarHeight = 0;
    int titleBarHeight = 0;
    
    /**
     * Distance between pointers 0 and 1, so it is valid only while at least two pointers are down;
     * e.g. (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Writes into the given point instead of allocating one; e.g. (0,0) and (30,40) set it to
     * (15,20).
     */
    private void midPointOf(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Crops a full-width square centred vertically in clipView, starting at screen x 0; e.g. a
     * 720x1000 clipView gives topOffset 140, and with a 50 px status bar the crop is 720x720
     * starting at y 190.
     */
    private Bitmap clipBitmap() {
        measureBarHeights();
        Bitmap bitmap = getScreenBitmap();
        // clipView is looked up again from rootView on each call, because onCreateView never
        // assigns it.
        clipView = (ClipView) rootView.findViewById(ResourceIds.clip);
        
        int width = clipView.getWidth();
        int topOffset = (clipView.getHeight() - width) / 2;
        bitmap= Bitmap.createBitmap(bitmap,
                0, // start x
                topOffset + statusBarHeight, // start y
                width,
                width // square
        );
        
        return bitmap;
    }

    /**
     * The status bar height is the top of the window's visible frame, and the title bar height is
     * the distance from there to the top of the content view; e.g. frame top 50 and content top
     * 146 give 96.
     */
    private void measureBarHeights() {
        Rect frame = new Rect();

        // status bar height
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        // title bar height
        int contentTop = getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        titleBarHeight = contentTop - statusBarHeight;
        Log.verbose("11", "statusBarHeight = " + statusBarHeight
                + ", titleBarHeight = " + titleBarHeight);
    }

    /**
     * Turns on and builds the decor view's drawing cache, so the bitmap holds everything the
     * window currently draws, including the panned and zoomed image; the cache is left enabled
     * afterwards.
     */
    private Bitmap getScreenBitmap() {
        View view = getActivity().getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Any exception is printed and skips the remaining steps, but the state switch at the end
     * still runs, so the screen closes whether or not the avatar was sent.
     */
    public void saveAvatar() {
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        File temp = null;
        File current = null;
        boolean deleteTemp = false;
        try {
            Bitmap bitmap = clipBitmap();
            if (bitmap != null) {
                // The path is built by plain concatenation, so the directory string must end with
                // a separator for the file to land inside that directory.
                String tempPath = UserDirectoryManager.getInstance().getUserMyselfDir() + "avatar.webp";
                BitmapUtils.saveBitmap(bitmap, tempPath, 90);
                
                temp = new File(tempPath);
                current = temp;
                // When the saved file has the header, the bytes come from a copy made by
                // createDecodedCopy; tempPath itself is still the path stored on the user.
                if (BitmapUtils.hasMagicHeader(tempPath)) {
                    String decodedPath = BitmapUtils.createDecodedCopy(tempPath);
                    current = new File(decodedPath);

                    deleteTemp = true;
                }
                
                fis = new FileInputStream(current);
                // The buffer is sized from available() and filled by a single read call.
                byte[] imgBytes = new byte[fis.available()];
                fis.read(imgBytes);
                fis.close();
                
                // Only the decoded copy is deleted; avatar.webp stays, because the session user
                // points to it.
                if(deleteTemp) {
                	current.delete();
                }
                
                // type is 1 and filename is "webp"; the image goes as raw file bytes in content.
                ProfileUpdateRequest req = new ProfileUpdateRequest();
                req.command = Commands.PROFILE_UPDATE;
                req.type = 1;
                req.filename = "webp";
                
                req.content = imgBytes;
                byte[] buff = req.encode();
                // If encode returns null, nothing is queued, but the session user below is still
                // updated.
                if (buff != null) {
                    engine.enqueue(new ServiceRequest(1, 0L, buff));
                }

                UserInfo userInfo = UserDirectoryManager.getInstance().getSession();
                // set avatar path after sending the request
                userInfo.setAvatarPath(tempPath);
                userInfo.saveToDatabase(DatabaseHelper.getDatabase(), false);

                // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the cropped bitmap, so bitmap
                // must not be used after this call; the stored thumbnail is 32x32.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(
                        bitmap,
                        32,
                        32,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                userInfo.setAvatarBitmap(thumbnail);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached on success, on a null crop and after any caught exception alike.
        engine.switchState(13);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Bitmap sourceBitmap = BitmapUtils.decodeBitmap(engine.selectedImagePath, 512);

        rootView = inflater.inflate(LayoutRes.clipview, container, false);
        sourceImage = (ImageView) rootView.findViewById(ResourceIds.src_pic);
        sourceImage.setImageBitmap(sourceBitmap);

        sourceImage.setOnTouchListener(this);

        saveButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_save);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(ResourceIds.modify_avatar_cancel);
        cancelButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.modify_avatar_save) {
            saveAvatar();
        } else if (v.getId() == ResourceIds.modify_avatar_cancel) {
            engine.switchState(13);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ImageView view = (ImageView) v;

        // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        // 主点按下
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                Log.info("11", "mode=DRAG");
                touchMode = 1;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // At a spacing of 10 px or less the gesture stays a drag, so two nearly coincident
                // pointers never start a zoom.
                oldDist = spacing(event);
                Log.info("11", "oldDist=" + oldDist);
                if (oldDist > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPointOf(midPoint, event);
                    touchMode = 2;
                    Log.info("11", "mode=ZOOM");
                }
                break;
            // 主点松开
            case MotionEvent.ACTION_UP:
            // 副点松开
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a finger still down then moves nothing
                // until a fresh ACTION_DOWN.
                touchMode = 0;
                Log.info("11", "mode=NONE");
                break;
            // 移动事件
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Starting from the snapshot and applying the total offset from startPoint
                    // means that a 30 px drag right always gives exactly a 30 px shift, however
                    // many move events arrive.
                    imageMatrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    imageMatrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {
                    float newDist = spacing(event);
                    Log.info("11", "newDist=" + newDist);
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Example: oldDist 100 and newDist 150 give a 1.5x scale around the
                        // midpoint fixed when the second finger went down.
                        float tScale = newDist / oldDist;
                        imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        // The matrix is applied even for events that changed nothing; returning true keeps the
        // later MOVE and UP events coming to this listener.
        view.setImageMatrix(imageMatrix);

        return true;
    }

    @Override
    public void handleMessage(Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refresh(boolean force) {

    }
}
