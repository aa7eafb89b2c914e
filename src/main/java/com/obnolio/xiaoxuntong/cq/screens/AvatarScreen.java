/*
 * Shows the signed-in user's name and avatar, with a popup to replace the avatar from the camera
 * or from an image picker. Click listeners in this package open and close the popup and launch
 * activities through the engine with request codes 100 (camera) and 200 (picker). onActivityResult
 * then stores the chosen path in engine.selectedImagePath and switches the engine to a state that
 * depends on the teacher or parent build. createPhotoUri must run before the camera starts,
 * because the camera result reads currentPhotoPath, not the returned intent.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AvatarScreen extends BaseFragment {

    private ImageView avatarView;
    private TextView nameView;
    private Button setAvatarButton;
    private Context context;
    
    LinearLayout popupLayout;

    private Button cameraButton;
    private Button photosButton;
    private Button cancelButton;

    /**
     * Set by AvatarCameraClickListener just before the camera is launched.
     */
    Uri imageUri;
    /**
     * Absolute path of the file the camera is asked to write; null when no file could be named.
     */
    private String currentPhotoPath = null;

    /**
     * Sets the path and the returned Uri together: both point to the same file, or the path is
     * null and the Uri is null.
     */
    final Uri createPhotoUri() {
        File photo = createImageFile();
        if (photo == null) {
            currentPhotoPath = null;
            return null;
        }
        currentPhotoPath = photo.getAbsolutePath();
        return Uri.fromFile(photo);
    }

    /**
     * Names a timestamped JPEG in a MyCameraApp folder under the public Pictures directory. For
     * example, a shot at 09:30:15 gets IMG_<yyyyMMdd>_093015.jpg. It returns null only when the
     * folder is missing and mkdirs fails. The file itself is not created here, and two calls
     * within the same second produce the same name.
     */
    private File createImageFile() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        File file = null;
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.info("MyCameraApp", "failed to create directory");
            } else {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                file = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            }
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            file = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }

        return file;
    }

    private void notifyAvatarChanged() {
        	// The next engine state differs between the teacher build and the parent build.
        	if (engine.isTeacherVersion()) {
                engine.switchState(75);
            } else {
                engine.switchState(77);
            }
    }
    
    final void navigateBack() {
        engine.goBack(2);
    }
    
    @Override
    public void handleMessage(Bundle message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For the camera (code 100), the intent's data is not read; the path recorded by
        // createPhotoUri is used instead, since EXTRA_OUTPUT told the camera where to write.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                engine.selectedImagePath = currentPhotoPath;
                notifyAvatarChanged();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker (code 200) returns a content Uri. The engine turns it into a file
                // path, and if that fails an alert is shown and the state is not switched.
                Uri uri = data.getData();
                engine.selectedImagePath = engine.resolveImagePath(uri);
                if (engine.selectedImagePath == null) {
                    new AlertDialog.Builder(context).setTitle(StringRes.tip).setMessage(StringRes.pic_error)
                            .setPositiveButton(StringRes.confirm, null).show();
                    return;
                }
                notifyAvatarChanged();
            }

        }
    }

    @Override
    public void onBack() {
        navigateBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(LayoutRes.set_avatar,
                container, false);
        TopBar top_bar = (TopBar)ret.findViewById(ResourceIds.top_bar);
        top_bar.setMode(1);
        top_bar.getTilte().setText(StringRes.contact_detail);
        top_bar.getRightBtn().setVisibility(View.GONE);
        top_bar.getLeftBtn().setOnClickListener(new AvatarBackClickListener(this));
        context = ret.getContext();

        avatarView = (ImageView) ret.findViewById(ResourceIds.avatar_iv);
        nameView = (TextView) ret.findViewById(ResourceIds.name_tv);

        setAvatarButton = (Button) ret.findViewById(ResourceIds.set_avatar_btn);
        setAvatarButton.setOnClickListener(new ShowPopupClickListener(this));

        popupLayout = (LinearLayout) ret.findViewById(ResourceIds.pop_layout);

        cameraButton = (Button) ret.findViewById(ResourceIds.avatar_camera_btn);
        cameraButton.setOnClickListener(new AvatarCameraClickListener(this));

        photosButton = (Button) ret.findViewById(ResourceIds.avatar_photos_btn);
        photosButton.setOnClickListener(new PhotoPickClickListener(this));

        cancelButton = (Button) ret.findViewById(ResourceIds.avatar_cancel_btn);
        cancelButton.setOnClickListener(new HidePopupClickListener(this));
        // Fills in the name and avatar before the view is returned, so the first frame already
        // shows the user.
        refresh(false);

        return ret;
    }
    
    @Override
    public void refresh(boolean force) {
        
        String name = "";
        // Both branches read the same session user name.
        if (engine.isTeacherVersion()) {
        	name = UserDirectoryManager.getInstance().getSession().getUserName();
        	
        } else {
        	name = UserDirectoryManager.getInstance().getSession().getUserName();
        }
        nameView.setText(name);
            
      // If the session has no avatar bitmap, the default mid-size avatar is shown instead.
      Bitmap photoBitmap = UserDirectoryManager.getInstance().getSession().getAvatarBitmap();
        if (photoBitmap != null) {
            avatarView.setImageBitmap(photoBitmap);
        } else {
            avatarView.setImageResource(DrawableResources.avatar_default_mid);
        }
    
    }

}
