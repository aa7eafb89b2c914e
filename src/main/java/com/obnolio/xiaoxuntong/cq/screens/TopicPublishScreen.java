/*
 * Screen for writing and publishing a forum topic: a text editor plus a grid of image cells backed
 * by the ImageDraft from getInstance. Small listener classes call back into its package-private
 * members (contentEdit, imageManager, popupWindow, photoUri and the helper methods). Camera and
 * album results arrive in onActivityResult, put a path on the engine and switch state; publishing
 * encodes a TopicPostRequest and queues it on the engine, and the reply is handled in
 * handleMessage. The draft text is saved into ImageDraft on pause and restored on resume, which
 * also adds an empty image slot while fewer than nine entries exist.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.TopicPostRequest;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
import com.obnolio.xiaoxuntong.cq.forum.adapter.PublishImageAdapter;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.util.StringUtils;
import com.obnolio.xiaoxuntong.cq.widget.MSEditText;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TopicPublishScreen extends BaseFragment {

	/**
	 * Private "data" preferences opened in onCreateView; onPause stores the camera file path under
	 * key "path".
	 */
	private SharedPreferences prefs;
	/**
	 * The inflated view's context, used for the image-error dialog in onActivityResult.
	 */
	private Context context;
	
	private GridView imagesGrid = null;
	private PublishImageAdapter imageAdapter = null;

	/**
	 * Created on the first showPhotoPopup call and reused afterwards; package-private so the popup
	 * listeners can dismiss it.
	 */
	PopupWindow popupWindow = null;
	private View popupView = null;

	/**
	 * File URI the current camera capture writes to, set by TopicPublishCameraClickListener.
	 */
	Uri photoUri;
	/**
	 * Absolute path of the same file; read when the camera returns with request code 100 and saved
	 * in onPause.
	 */
	private String photoPath = null;

	/**
	 * Package-private so the listeners can read, paste into and clear the draft text.
	 */
	MSEditText contentEdit = null;
	ImageDraft imageManager = null;
	
	private PopupWindow confirmPopupWindow = null;
	private View confirmPopupView = null;
	
	private int lastRequestCode = -1;

	/**
	 * Checks connectivity before showing the cancelable publishing progress and sending; offline
	 * it only shows a toast and keeps the draft. handleMessage cancels the progress when the reply
	 * comes back.
	 */
	final void submitTopic() {
		if (CqUtils.isNetworkAvailable(engine.getActivity())) {
			showInProgress(StringRes.data_publishing, true, true);
			sendPublishRequest();
		} else {
			Toast.makeText(engine.getActivity(), getString(StringRes.network_disable), Toast.LENGTH_SHORT).show();
		}
	}

	private void sendPublishRequest() {
		Log.notice("dcc", "pubishTopic()");

		// 向服务发送发帖请求
		TopicPostRequest protocol = new TopicPostRequest();
		// The request carries the current forum id, the raw editor text (whitespace kept), the
		// draft's image data and suffixes, and a fixed type of 1.
		protocol.command = Commands.TOPIC_POST;
		protocol.forumId = ForumStore.getInstance().getForumId();
		protocol.text = contentEdit.getText().toString();
		protocol.image = imageManager.getImageData();
		protocol.imageSuffixs = imageManager.getImageUrls();
		protocol.type = 1;

		byte[] buffer = protocol.encode();
		// Only a successfully encoded buffer is wrapped in a ServiceRequest and queued on the
		// engine.
		if (buffer != null) {
			ServiceRequest serviceRequest = new ServiceRequest(1, 0L,
					buffer);
			engine.enqueue(serviceRequest);
		}
	}

	/**
	 * Does nothing when the popup was never created or is already hidden, so callers can call it
	 * without checking first.
	 */
	final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/**
	 * Besides returning the URI, it stores the file's absolute path in photoPath; it returns null
	 * when the directory cannot be created.
	 */
	final Uri createPhotoUri() {
		File imageFile = createImageFile();
		if (imageFile == null) {
			return null;
		}
		photoPath = imageFile.getAbsolutePath();
		return Uri.fromFile(imageFile);
	}

	/**
	 * Builds a path in the public Pictures directory under "MyCameraApp", creating the folder if
	 * needed; the file itself is not created here, the capture writes it.
	 */
	private File createImageFile() {
		File dir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");

		File mediaFile = null;
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.info("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Names follow IMG_yyyyMMdd_HHmmss.jpg, so there is one distinct name per second.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		mediaFile = new File(dir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg");

		return mediaFile;
	}

	/**
	 * Discards the whole draft: popup closed, text emptied, images cleared, then engine state 67.
	 * Back navigation on a blank draft and the confirm-exit dialog both end here.
	 */
	final void resetEditor() {
		dismissPopup();
		contentEdit.setText("");
		imageManager.clearAll();
		engine.switchState(67);
	}

	final void hideKeyboard() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the editor's window token, so contentEdit must be attached to a window.
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}
	
	final void showKeyboard() {
		// 打开键盘
		InputMethodManager imm = (InputMethodManager) engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput flips the keyboard state instead of forcing it open, so a keyboard that
		// is already showing gets hidden (hide flag HIDE_NOT_ALWAYS).
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
	}

	/**
	 * The first call inflates the popup, wires its camera, album and cancel buttons and shows it
	 * at the bottom of the activity window; later calls only reshow the same instance if it is
	 * hidden.
	 */
	public void showPhotoPopup() {
		if (popupWindow != null) {
			if (!popupWindow.isShowing()) {
				popupWindow
						.showAtLocation(engine.getActivity().getWindow().getDecorView(),
								Gravity.BOTTOM, 0, 0);
			}
		} else {
			popupView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.upload_pop_window, null);
			Button cameraBtn = (Button) popupView
					.findViewById(ResourceIds.camera_btn);
			cameraBtn.setOnClickListener(new TopicPublishCameraClickListener(this));

			Button photosBtn = (Button) popupView
					.findViewById(ResourceIds.photos_btn);
			photosBtn.setOnClickListener(new PhotosClickListener(this));

			Button cancelBtn = (Button) popupView
					.findViewById(ResourceIds.cancel_btn);
			cancelBtn.setOnClickListener(new CancelPopupListener(this));

			popupWindow = new PopupWindow(engine.getActivity());
			// 点击其他地方消失
			popupWindow.setFocusable(true);
			// A background drawable is set together with focusable so the outside-touch dismissal
			// noted above takes effect.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(popupView);
			popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Reads the system clipboard through the host activity, so the fragment must be attached.
	 */
	public boolean hasClipboardText(){
		   ClipboardManager cmb_paste = (ClipboardManager) 
		                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
		  
		   return cmb_paste.hasText(); 
	}
	
	public String getClipboardText(){
   
	   ClipboardManager cmb_paste = (ClipboardManager) 
		                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
	    // getText() is dereferenced directly; callers check hasClipboardText first, as
	    // ClipboardPasteListener does.
	    return cmb_paste.getText().toString(); 
	}
	
	/**
	 * Confirm resets the editor through ConfirmExitListener; cancel only closes the dialog and
	 * keeps the draft.
	 */
	public void showConfirmExitDialog() {
		new AlertDialog.Builder(getActivity())
		.setMessage(getString(StringRes.tip_dialog_confirm_back))
		.setPositiveButton(
				StringRes.tip_dialog_confirm,
				new ConfirmExitListener(this))
		.setNegativeButton(
				StringRes.tip_dialog_cancel,
				new CancelExitListener(this)
				).show();
	}

	@Override
	public void refresh(boolean requery) {
		// requery is ignored; the grid is simply redrawn from the adapter's data.
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void showInProgress(int messageId, boolean cancelable,
			boolean anim) {
		// Resolves the string resource and forwards to the String overload.
		showInProgress(getString(messageId), cancelable,
				anim);

	}
	
	 @Override
	public void handleMessage(Bundle args) {
			// The reply packet arrives under key "pack"; anything that is not a TopicPostRequest
			// is ignored.
			Packet protocol = (Packet)args.get("pack");
		
			if (protocol instanceof TopicPostRequest ) {
				TopicPostRequest content = (TopicPostRequest )protocol;
	            Log.notice("dcc", "ForumPublishTopicScreen handleMessage protocol.errorCode=" + content.errorCode + ", protocol.errorInfo=" + content.errorInfo);                
	            // The progress opened by submitTopic is closed before the result toast.
	            cancelInProgress();

            // errorCode 0 counts as success: the text and images are cleared and the engine
            // switches to state 67 like resetEditor, though without closing the popup. Any other
            // code keeps the draft so the user can send again.
            if (content.errorCode == 0) {                   
            	Toast.makeText(engine.getActivity(), "发布成功", Toast.LENGTH_SHORT).show();

                contentEdit.setText("");
                imageManager.clearAll();
                engine.switchState(67);
            } else {               
            	Toast.makeText(engine.getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
            }
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.notice("dcc", "forum onActivityResult requestCode=" + requestCode);
		// The popup is closed whatever the request code or result.
		dismissPopup();
		// 100 is the request code TopicPublishCameraClickListener uses. Because the capture intent carried
		// EXTRA_OUTPUT, the image is at photoPath.
		if (requestCode == 100) { // 处理相机结果
			if (resultCode == Activity.RESULT_OK) {
				// photoPath was set by createPhotoUri before capture; engine.selectedImagePath
				// passes it on to state 74.
				engine.selectedImagePath = photoPath;
				engine.switchState(74);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.notice("dcc", "get capture cancel");
			} else {
				Log.debug("dcc", "get capture error");
			}
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				engine.selectedImagePath = engine.resolveImagePath(uri);
				// A URI that cannot be resolved shows an error dialog and does not switch state.
				if (engine.selectedImagePath == null) {
					new AlertDialog.Builder(context)
							.setTitle(StringRes.tip)
							.setMessage(StringRes.pic_error)
							.setPositiveButton(StringRes.confirm, null).show();
				} else {
					// A file already in the draft is refused with a toast and no state switch, so
					// the same image cannot be added twice.
					if (imageManager.containsPath(engine.selectedImagePath)) {
						Toast.makeText(engine.getActivity(),
								getString(StringRes.select_same_image_tip),
								Toast.LENGTH_SHORT).show();
						return;
					}
					engine.switchState(74);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.notice("dcc", "get pic cancel");
			} else {
				Log.debug("dcc", "get pic error");
			}
		}
	}
	
	@Override
    public void onBack()
    {
		// System back uses the same blank-draft rule as the top-bar back button: whitespace-only
		// text and at most one image entry (possibly just the empty slot) resets at once,
		// otherwise the user confirms.
		if (StringUtils.removeWhitespace(contentEdit.getText().toString()).equals("") &&
    			imageManager.getImages().size() <= 1) {
			resetEditor();
		} else{
					showConfirmExitDialog();
		}
		
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		Log.notice("dcc", "ForumPublishTopicScreen onCreateView");
		View view = inflater.inflate(LayoutRes.forum_publish_topic, container, false);
		
		// The draft object comes from ImageDraft.getInstance(); onResume later restores the text
		// from it.
		imageManager = ImageDraft.getInstance();
		context = view.getContext();
		
		TopBar topBar = (TopBar)view.findViewById(ResourceIds.top_bar);    
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.text_forum);
        topBar.getRightBtn().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
        topBar.getRightBtn().setText(StringRes.confirm);
        
        topBar.getLeftBtn().setOnClickListener(new TopicPublishBackClickListener(this));
        topBar.getRightBtn().setOnClickListener(new PublishClickListener(this));
        

		contentEdit = (MSEditText) view.findViewById(ResourceIds.content_ed);
		Log.notice("dcc", "content_ed.getText()=" + contentEdit.getText());
		// Cleared here; onResume then refills it with the draft text saved in onPause.
		contentEdit.setText("");
		contentEdit.setOnFocusChangeListener(new ContentFocusListener(this));
		
		ClipboardPasteListener addListener=new ClipboardPasteListener(this);
		// Paste handling from the editor is handed to ClipboardPasteListener.
		contentEdit.setListener(addListener);

		imagesGrid = (GridView) view.findViewById(ResourceIds.uploadImagesGv);
		// The adapter wraps the list returned by getImages(); refresh and onResume redraw it with
		// notifyDataSetChanged after changes.
		imageAdapter = new PublishImageAdapter(engine.getActivity(), imageManager.getImages());
		imagesGrid.setAdapter(imageAdapter);
		imageAdapter.setImageClickCallback(new ImageItemClickListener(this));

		prefs = view.getContext().getSharedPreferences("data",
				Context.MODE_PRIVATE);


		return view;
    }
	
	@Override
	public void onPause() {
		// A camera path is saved only once one has been set; commit writes synchronously before
		// the fragment pauses.
		if (photoPath != null) {
			SharedPreferences.Editor editor = prefs.edit();
			Log.notice("dcc", "onPause: photoPath 2" + photoPath);
			editor.putString("path", photoPath);
			editor.commit();
		}
		// The editor text is kept in the draft so onResume can put it back.
		imageManager.setDraftContent(contentEdit.getText().toString());
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		Log.notice("dcc", "onResume()" );
		// Puts back the text stored by onPause, or whatever the draft currently holds.
		contentEdit.setText(imageManager.getDraftContent());
		// An empty slot is added when hasPendingImages is false and fewer than 9 entries exist: 3
		// entries become 4, while at 9 nothing is added.
		if (!imageManager.hasPendingImages() && imageManager.getImages().size() < 9) {
			imageManager.addEmptySlot();
			
		}
		// Redraws the grid so a newly added slot appears; imageAdapter is only set once
		// onCreateView has run.
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
		
	}
}
