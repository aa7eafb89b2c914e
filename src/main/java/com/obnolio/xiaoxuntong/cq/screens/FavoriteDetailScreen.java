/*
 * Shows the current favorite message and lets the user play its audio, preview its image full
 * screen, save that image, delete the message or pass it to state 59. Fields are package-visible
 * so this package's listener classes can read and change them. playingId and player hold playback
 * state kept in step by startPlaying, stopPlaying and PlaybackCompletionListener. photo and
 * photoView hold the preview that DetailHandler fills and FavoritePreviewCloseListener clears.
 * onCreateView must run before the other methods, since it sets messageManager, database and the
 * views they use.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;

public class FavoriteDetailScreen extends BaseFragment{

	public final static String TAG = FavoriteDetailScreen.class.getCanonicalName();

	/**
	 * FavoriteManager singleton holding the current favorite and message that this screen and its
	 * listeners act on.
	 */
	FavoriteManager messageManager;
	/**
	 * Display size in pixels, read in onCreateView; DetailHandler decodes previews to fit the
	 * smaller of the two.
	 */
	int screenWidth;
	int screenHeight;
	ListView messageList;
	TopBar topBar;
	Button deleteButton;
	Button sortButton;
	MessageListAdapter adapter;
	/**
	 * Bitmap decoded by DetailHandler for the preview; FavoritePreviewCloseListener recycles it
	 * when the preview closes.
	 */
	Bitmap photo;	
	PhotoView photoView;
	private SQLiteDatabase database;	
	private ContactCache favoriteManager;
	Context context;
	private ImageView speakerModeIcon;
	String[] copyMenuItems = new String[]{"复制文本"};
	/**
	 * Null until the first showSavePopup, then built once and reused.
	 */
	PopupWindow savePopup = null;
	private View popupView = null;
	
	/**
	 * Releases the player if there is one and repaints. Even with no player, it still marks m as
	 * state 2 and resets playingId, so callers' playingId != -1 checks stop firing. m must be
	 * non-null because its state is written.
	 */
	void stopPlaying(FavoriteMessage m){
		if( player != null){	
		     // stop can throw when the player never started, for example after a failed prepare,
		     // so it is caught and reset and release still run.
		     try{
		    	 player.stop();
		     }catch(Exception e){
		    	 e.printStackTrace();
		     }
		     player.reset();
		     player.release();
		     player = null;
			 refresh(true);
		}

		// 2 is the same stopped state PlaybackCompletionListener sets; startPlaying sets 1 while
		// playing.
		m.state = 2;			
		playingId = -1;
		Log.notice("LXC", "stop playing");
	}

	/**
	 * the id of playing message
	 */
	long playingId = -1;
	
	/**
	 * the handler to process message
	 */
	public Handler handler = new DetailHandler( this);
	
	/**
	 * Non-null from startPlaying until stopPlaying or PlaybackCompletionListener releases it and
	 * sets it back to null.
	 */
	MediaPlayer player = null;

	/**
	 * playingId and the player are set before any check. If the file is missing or prepare throws,
	 * both stay set, and the next back, delete or sort call runs stopPlaying to release the
	 * unstarted player.
	 */
	final void startPlaying(FavoriteMessage m) {
		playingId = m.getMessageId();
		player = new MediaPlayer();

		try {
			Log.debug("peng", "prepare() audio");
			// The rewritten path is stored back into the message, and both the existence check and
			// setDataSource use it.
			m.setContent(CqUtils.appendUnderscore(m.getContent()));
			// 再次验证文件是否存在
			if (!new File(m.getContent()).exists()) {
				Toast.makeText(engine.getActivity(), getString(StringRes.sdcard_cannot_find_media_file_tip), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			player.setDataSource(m.getContent());
			// prepare is synchronous, so start can follow it directly on this thread.
			player.prepare();
			player.start();
			m.state = 1;

			player.setOnCompletionListener(new PlaybackCompletionListener(this,m));
			player.setOnPreparedListener( new PlaybackPreparedListener( this));

			this.refresh(false);
		} catch (IOException e) {
			e.printStackTrace();
			Log.debug("peng", "prepare() failed");
		}
	}
	
	/**
	 * Source path of the previewed image; saveImage builds the saved file's name from its last
	 * segment.
	 */
	String fileName = "";
	/**
	 * Saves the bitmap shown in photoView as a JPEG at quality 90 under dcim/Camera, then
	 * broadcasts a media scan for the new file. Each failed check shows a toast and stops: storage
	 * not mounted, less than 5242880 bytes (5 MiB) free, or a file with that name already there.
	 * Existing files are never overwritten.
	 */
	final void saveImage(){
		
		String savePath = android.os.Environment.getExternalStorageDirectory()+ "/dcim/Camera/";

		String status = android.os.Environment.getExternalStorageState();
		if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else {
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (StorageUtil.getAvailableBytes(new File(savePath)) < 5242880L) {
				Toast.makeText(
						engine.getActivity(),
						StringRes.tip_sdcard_nomore_space_for_save_image,
						Toast.LENGTH_SHORT).show();
			} else {				
				
				BitmapDrawable bd = (BitmapDrawable)photoView.getDrawable();
				
				// Everything from the first dot is replaced: "IMG_1.png" becomes "IMG_1.jpg" and
				// "a.b.png" becomes "a.jpg". A name with no dot is used as is, without an
				// extension.
				String fName = CqUtils.getFileNameFromPath(fileName);
				if (fName.indexOf(".") >= 0) {
					fName = fName.substring(0, fName.indexOf("."));
					fName += ".jpg";
				}

				// If the view holds no bitmap, nothing is written and no toast appears.
				if (bd != null && bd.getBitmap() != null) {
					// 先判断文件在sdcard是否存在
					String path = savePath + fName;
					if (new File(path).exists()) {

						Toast.makeText(engine.getActivity(),
								StringRes.tip_file_exist, Toast.LENGTH_SHORT)
								.show();
					} else {
						BitmapUtils.saveBitmap(bd.getBitmap(), path, 90);
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(new File(path)));
						engine.getActivity().sendBroadcast(intent);
						Toast.makeText(engine.getActivity(),
								getString(StringRes.tip_save_image_path, savePath), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}


	/**
	 * Deletes locally first, then tells the server. It marks the detail row with upload action 3,
	 * removes the message from the group and the manager, and deletes its favorite_msg_table row
	 * for this user. It then enqueues a type 7 FavoriteOperation listing the single message id. If
	 * encode returns null, no request is sent but the local removal stands. Finally it clears the
	 * current message and switches to state 60.
	 */
	public void deleteFavoriteMessage(FavoriteMsgGroup favorite, FavoriteMessage msg) {
		long uid = UserDirectoryManager.getInstance().getSession().getUserId();
		ContentValues vals = new ContentValues();
		vals.put("favorite_detail_upload_action", (byte) 3);
		// Ids are turned into strings to fill the three placeholders in order: favorite, message,
		// user.
		String args[] = new String[]{"" + favorite.getGroupId(), "" + msg.getMessageId(),""+uid};
		database.update("favorite_detail_table", vals, "favorite_id = ? and favorite_msg_id =? and userId=? ", args);
		favorite.removeItem( msg.getMessageId());
		FavoriteManager.getInstance().removeMessage(msg);
		Object[] args2 = {msg.getMessageId(),uid};
		database.execSQL("delete from favorite_msg_table where favorite_msg_id = ?  and userId=? ", args2);		
		FavoriteOperation out = new FavoriteOperation();
		out.command = Commands.FAVORITE;
		out.operaType = 7;
		out.favoriteID = favorite.getGroupId();
		out.messageDelIDs = new long[]{msg.getMessageId()}; 
		byte[] content = out.encode();
		if (content != null) {
			engine.enqueue(new ServiceRequest(1, 0L, content));
		}
		this.messageManager.setCurrentMessage(null);
		this.engine.switchState(60);
	}	

	/**
	 * Stops audio first. If the preview is visible, it only hides it and stays on this screen;
	 * otherwise it leaves for state 60. Unlike FavoritePreviewCloseListener, it neither recycles
	 * photo nor rewires the back button.
	 */
	public void onBack(){
		FavoriteMessage cur = messageManager.getCurrentMessage();
		if (playingId != -1) {
			this.stopPlaying(cur);
		}
		if(photoView != null && photoView.getVisibility() == View.VISIBLE){
			photoView.setVisibility(View.GONE);
		}else{
			engine.switchState(60);
		}
	}
	

	/**
	 * Replaces the clipboard text with copyContent through the text-only ClipboardManager.
	 */
	public void copyToClipboard(String copyContent){		
		ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(copyContent);		
	}
	
	/**
	 * The speaker preference is the session's isAdShown flag; PlaybackPreparedListener and
	 * onResume read the same flag.
	 */
	public boolean isSpeakerEnabled(){
		return UserDirectoryManager.getInstance().getSession().isAdShown();
	}
	
	/**
	 * true sends audio to the loudspeaker in normal mode. false turns the loudspeaker off and uses
	 * MODE_IN_COMMUNICATION on API 11 and later, or MODE_IN_CALL before that, so playback goes to
	 * the earpiece.
	 */
	public void setSpeakerMode(boolean enabled) {
		AudioManager audioManager = (AudioManager)this.getActivity().getSystemService(Context.AUDIO_SERVICE);			
		if( enabled){
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}else{
			audioManager.setSpeakerphoneOn(false);
			//android3.0以后提供了mode_in_communication模式
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {  
	        	audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	        }else{
	        	audioManager.setMode(AudioManager.MODE_IN_CALL );
	        }
		}
	}	
	
	/**
	 * The first call inflates the popup, wires save and cancel, and shows it at the bottom of the
	 * window. Later calls reshow the same popup only if it is hidden. Being focusable with a
	 * background drawable lets a touch outside or the back key dismiss it.
	 */
	public void showSavePopup(){
		if (savePopup != null) {
			if (!savePopup.isShowing()) {
				savePopup.showAtLocation(
						engine.getActivity().getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);		
			}
			return;
		}
		popupView = LayoutInflater.from(engine.getActivity())
				.inflate(
						LayoutRes.save_image_pop_window,
						null);
		Button saveBtn = (Button) popupView.findViewById(ResourceIds.save_btn);
		saveBtn.setOnClickListener(new SaveClickListener(this));
		Button cancelBtn = (Button) popupView.findViewById(ResourceIds.cancel_btn);
		cancelBtn.setOnClickListener(new FavoriteDetailSaveCancelListener(this));
		savePopup = new PopupWindow(engine.getActivity());
		savePopup.setFocusable(true);
		savePopup.setBackgroundDrawable(new BitmapDrawable());
		savePopup.setContentView(popupView);
		savePopup.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		savePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		savePopup.setAnimationStyle(Style.popuStyle);
		savePopup.showAtLocation(
				engine.getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Incoming packets are ignored by this screen.
	 */
	@Override
	public void handleMessage(Bundle msg) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// container must be non-null here, since context is taken from it.
		context = container.getContext();
		this.messageManager = FavoriteManager.getInstance();
		database = DatabaseHelper.getDatabase();
		this.favoriteManager = ContactCache.getInstance();
		
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;//屏幕的宽度
        screenHeight = dm.heightPixels;
		
		View root = inflater.inflate(LayoutRes.favorite_msg_detail, container, false);
		
		topBar = (TopBar)root.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		// The title is the current message's getAvatar value, so a current message must be set
		// before this screen is created.
		topBar.getTilte().setText(this.messageManager.getCurrentMessage().getAvatar());
		topBar.getLeftBtn().setOnClickListener(new BackListener(this));
		// INVISIBLE keeps the button's space in the bar while hiding it.
		topBar.getRightBtn().setVisibility(View.INVISIBLE);
		
		speakerModeIcon = (ImageView)root.findViewById(ResourceIds.speaker_mode_iv);
		
		messageList = (ListView)root.findViewById(ResourceIds.favorite_msg_list);
		messageList.setOnItemClickListener( new MessageItemClickListener(this));
		adapter = new MessageListAdapter(this, root.getContext());
		messageList.setAdapter( adapter);
				
		deleteButton = (Button)root.findViewById(ResourceIds.favorite_msg_del_btn);
		this.sortButton = (Button)root.findViewById(ResourceIds.favorite_msg_sort_btn);	
				
		photoView = (PhotoView) root.findViewById(ResourceIds.msg_show_pic);
		// A tap on the visible image closes the preview through onBack, and a long press opens the
		// save popup.
		photoView.setOnPhotoTapListener(
				new PhotoTapListener(this));	
		photoView.setOnLongClickListener(new PhotoLongClickListener(this));
		
		deleteButton.setOnClickListener( new DeleteClickListener(this));
		sortButton.setOnClickListener(new SortClickListener(this));
		return root;
	}
	
	/**
	 * The speaker icon shows only when speaker mode is off. The null checks cover a resume before
	 * onCreateView has found the icon.
	 */
	@Override
	public void onResume(){
		super.onResume();
		//显示发声模式图标
		if( this.isSpeakerEnabled()){
			if( speakerModeIcon != null){
				speakerModeIcon.setVisibility(View.GONE);
			}
		}else{
			if( speakerModeIcon != null){
				speakerModeIcon.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The flag is ignored; playback changes call this so the list redraws each message's play
	 * state.
	 */
	@Override
	public void refresh(boolean useCache) {		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
