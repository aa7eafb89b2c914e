/*
 * Builds the myself tab for teacher and parent builds and keeps its avatar, post count, unread
 * badge and profile text current. onCreateView inflates the layout matching the engine's version,
 * wires the menu and settings listeners and then runs refresh. refresh updates the badge from
 * local notice tables, asks the server for the post count (or counts local topics when offline)
 * and, when online, asks for the user profile. Server replies arrive in handleMessage, which
 * updates the count or rewrites the session user and saves it. An avatar download runs in a
 * FileDownloadThread, and its finish callback posts the path to MyselfHandler, which calls
 * showAvatar.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserTopicCountResponse;
import com.obnolio.model.UserProfile;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.DownloadListener;
import com.obnolio.xiaoxuntong.cq.service.FileDownloadThread;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.ChildClassInfo;
import com.obnolio.xiaoxuntong.cq.setting.TeachInfoManager;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class MyselfScreen extends BaseFragment implements DownloadListener{
	public final static String TAG = MyselfScreen.class.getCanonicalName();

	// 账号头像
	ImageView avatarView;
	// 帖子数量
	private TextView pageCountView;
	/**
	 * Built in the constructor, so its messages run on the thread that created the screen. Here it
	 * is used only to hand download results to showAvatar.
	 */
	private Handler handler;
	/**
	 * Set from the inflated view in onCreateView. showAvatar uses it to size the bitmap, so
	 * showAvatar needs the view to have been created first.
	 */
	Context context;
	// 是否是教师模式
	public boolean isTeacherMode = false;
	/**
	 * childNameView and myInfoView are found only in the parent layout and stay null in teacher
	 * builds. Every use of them is guarded by a check that this is not the teacher version.
	 */
	private TextView childNameView;
	private TextView myInfoView;

	/**
	 * badgeView shows the unread teacher-notice count. dotView is a plain marker, shown only when
	 * there are no such notices but unread topic notices exist.
	 */
	private TextView badgeView;
	private ImageView dotView;


	public MyselfScreen() {
		super();
		handler = new MyselfHandler(this);
	}

	private void showDefaultAvatar() {
		avatarView.setImageResource(DrawableResources.avatar_default_mid);
	}

	
	/**
	 * Decodes the file at path, scaled to the avatar dimension. On success it shows the bitmap and
	 * also caches it on the session user, so later refreshAvatar calls reuse it without decoding
	 * again. Without mounted storage, or when decoding returns null, the default image is shown.
	 */
	final void showAvatar(String path) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Bitmap bitmap = BitmapUtils.decodeBitmap(path,
					context.getResources().getDimensionPixelSize(DimenRes.setting_childinfo_avatar_dimen));
			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
				UserInfo me = UserDirectoryManager.getInstance().getSession();
				me.setAvatarBitmap(bitmap);
			} else {
				showDefaultAvatar();
			}
		} else {
			showDefaultAvatar();
		}
	}
	
	// 刷新头像
	private void refreshAvatar() {
		// Tries sources in order: the cached bitmap; then a fresh download of avatarURL when both
		// network and storage are available; then the file at avatarPath; then the default image.
		// A URL with no network falls back to the local path. A null or empty URL goes straight to
		// the default image even if a path exists.
		UserInfo userInfo = UserDirectoryManager.getInstance().getSession();
		Bitmap avatarBmp = userInfo.getAvatarBitmap();
		String avatarURL = userInfo.getAvatarUrl();
		String avatarPath = userInfo.getAvatarPath();

		
		Log.notice("myself", "avatarURL=" + avatarURL);
		Log.notice("myself", "avatarPath=" + avatarPath);
		
		if (avatarBmp != null) {
			avatarView.setImageBitmap(avatarBmp);
		} else if (avatarURL != null && !"".equals(avatarURL)) {
			String state = Environment.getExternalStorageState();
			boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
			boolean networkAvaiable = CqUtils.isNetworkAvailable(engine.getActivity());
			if (networkAvaiable && sdCardExist) {
				String userPath = UserDirectoryManager.getInstance().getUserMyselfDir();
				String ext = ".webp";
				// The file name is appended directly to the directory string, with no separator
				// added in between.
				String target = userPath + "avatar" + ext;
				// The download reports back through onDownloadFinished. Until then the view keeps
				// whatever image it already had.
				new FileDownloadThread(target, avatarURL, engine.getActivity(),this, true).start();
			} else if (avatarPath != null && !"".equals(avatarPath) ){
				showAvatar(avatarPath);
			} else {
				showDefaultAvatar();
			}
		} else {
			showDefaultAvatar();
		}
	}

	// 刷新帖子数量
	private void refreshPageCount() {
		
		// When online, the count comes back later in handleMessage. When offline, it is counted at
		// once from locally stored topics by this user. The null check covers calls made before
		// the view is bound.
		long contactId = UserDirectoryManager.getInstance().getSession().getUserId();
		if (checkNetConnected()) {
			requestPageCount();
		} else {
			// 获取帖子个数
			int topicCount = ForumStore.getInstance().countTopicsByAuthor(contactId);
			if (pageCountView != null) {
				pageCountView.setText(getString(StringRes.personal_page_count, topicCount));
			}
		}
	}

	private void requestPageCount() {
		long contactId = UserDirectoryManager.getInstance().getSession().getUserId();
		Log.notice("myself", "getPersonalPageTopicCountRemote");
		// A UserTopicCountResponse object doubles as the request: only command and userId are set
		// before encoding, and handleMessage handles the reply as the same type.
		UserTopicCountResponse request = new UserTopicCountResponse();
		request.command = Commands.TOPIC_COUNT;
		request.userId = contactId;
	
		byte[] packet = request.encode();
		// A null encoding queues nothing, so the shown count stays as it was.
		if (packet != null) {
			engine.enqueue(new ServiceRequest(1, 0L, packet));
		}
	}
	
    private void refreshBadge() {
    	// The numeric badge takes priority over the dot. With 3 unread teacher notices the badge
    	// reads 3 and the dot hides. With 0 notices and 2 unread topic notices, the badge hides
    	// and the dot shows. If either view is null, neither is touched.
    	int teacherNoticeCount = ForumNoticeCommentDao.getInstance().countUnreadNotices();
    	if(badgeView != null && dotView != null){
    	if (teacherNoticeCount > 0) {
    		badgeView.setText(String.valueOf(teacherNoticeCount));
    		badgeView.setVisibility(View.VISIBLE);
    		dotView.setVisibility(View.GONE);
    	} else {
    		badgeView.setVisibility(View.GONE);
    		int topicCount = ForumTopicNoticeDao.getInstance().countAllUnreadTopicNotices();
    		if (topicCount > 0) {
    			dotView.setVisibility(View.VISIBLE);
    		} else {
    			dotView.setVisibility(View.GONE);
    		}
    	}
    	}
	}

    private void requestMyInfo(){
    	Log.notice("myself", "pullMyInfo()");
    	// When offline, no request is made and the displayed profile keeps its stored values.
    	boolean netConnected = checkNetConnected(false);
    	if(netConnected){
    		UserProfile userProFile=new UserProfile();
    		userProFile.userID=UserDirectoryManager.getInstance().getSession().getUserId();
    		userProFile.command = Commands.USER_PROFILE;
    		byte[] packet = userProFile.encode();
    		if (packet != null) {
    			engine.enqueue(new ServiceRequest(1, 0L, packet));
    		}
    	}
    }
	
	private void refreshProfileText() {
		// Teacher layouts have no child-name or info text views, so only parent builds copy these
		// names from the session.
		if (!engine.isTeacherVersion()) {
			childNameView.setText(UserDirectoryManager.getInstance().getSession().getChildName());
			myInfoView.setText(UserDirectoryManager.getInstance().getSession().getUserName());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		
		
		View ret = null;
		// The two builds inflate different layouts with different menu rows; only the parent
		// layout has the child-name and info text views.
		if (engine.isTeacherVersion()) {
			isTeacherMode = true;
			ret = inflater.inflate(LayoutRes.myself, container, false);
			
		} else {
			isTeacherMode = false;
			ret = inflater.inflate(LayoutRes.myself_parent, container, false);
			childNameView = (TextView) ret.findViewById(ResourceIds.setting_user_child_name_tv);
			myInfoView = (TextView) ret.findViewById(ResourceIds.setting_my_info_tv);

		}
		// Kept for showAvatar, which needs resources to size the decoded bitmap.
		context = ret.getContext();
		
		TopBar settingTopBar = (TopBar) ret.findViewById(ResourceIds.top_bar);
		settingTopBar.setMode(1);
		settingTopBar.getTilte().setText(StringRes.text_myself);
		settingTopBar.getRightBtn().setVisibility(View.VISIBLE);
		settingTopBar.getLeftBtn().setVisibility(View.GONE);
		settingTopBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_setting);
		settingTopBar.getRightBtn().setText(StringRes.setting);
		settingTopBar.getRightBtn().setOnClickListener(new SettingBtnListener(this));

		// Listener setup must match the inflated layout. Teacher rows are class info, my info and
		// admin, and parent rows are child info and my info. Each row gets its own
		// MenuClickListener, which branches on the view id.
		if(engine.isTeacherVersion()) {
			((RelativeLayout)ret.findViewById(ResourceIds.setting_class_info_btn)).setOnClickListener(new MenuClickListener(this));
			((RelativeLayout)ret.findViewById(ResourceIds.setting_my_info_btn)).setOnClickListener(new MenuClickListener(this));
			((RelativeLayout)ret.findViewById(ResourceIds.setting_admin_btn)).setOnClickListener(new MenuClickListener(this));
		} else {
			((RelativeLayout) ret.findViewById(ResourceIds.setting_child_info_btn)).setOnClickListener(new MenuClickListener(this));
			((RelativeLayout) ret.findViewById(ResourceIds.setting_my_info_btn)).setOnClickListener(new MenuClickListener(this));
		}

		((RelativeLayout)ret.findViewById(ResourceIds.setting_my_page_btn)).setOnClickListener(new MenuClickListener(this));

		// Shows the stored names at once; the profile reply requested by refresh may replace them
		// later.
		if (!engine.isTeacherVersion()) {
			childNameView.setText(UserDirectoryManager.getInstance().getSession().getChildName());
			myInfoView.setText(UserDirectoryManager.getInstance().getSession().getUserName());
		}
				
		avatarView = (ImageView) ret.findViewById(ResourceIds.setting_user_avatar);
		// avatarView is found just before this call, because refreshAvatar writes to it without a
		// null check.
		refreshAvatar();
		// pageCountView must be bound before refresh, so the offline count can be written straight
		// away.
		pageCountView = (TextView) ret.findViewById(ResourceIds.setting_my_page_tip);
		
		refresh(false);
		
		engine.requestRefresh();
		
		return ret;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The badge is recomputed on every resume, so changes made to the notice tables while away
		// show up when the tab returns.
		refreshBadge();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	

	@Override
	public void handleMessage(Bundle param) {
		
		Log.notice("myself", "SettingSreen handleMessage");
		// Server replies arrive under the "pack" key; any packet type other than the two below is
		// ignored.
		Packet pack = (Packet) param.get("pack");
		if (pack instanceof UserTopicCountResponse) {
			UserTopicCountResponse ans = (UserTopicCountResponse) pack;
			int topicCount;
			// A non-zero errorCode falls back to the local count of this user's topics, so the
			// label still gets a number.
			if (ans.errorCode == 0) {
				topicCount = ans.topicCount;
				Log.notice("myself", "topic count = " + topicCount);
			} else {
				topicCount = ForumStore.getInstance().countTopicsByAuthor(UserDirectoryManager.getInstance().getSession().getUserId());
			}

			if (pageCountView != null) {
				pageCountView.setText(getString(StringRes.personal_page_count, topicCount));
			}
		} else if (pack instanceof UserProfile) {
			//处理个人信息
			UserProfile profile = (UserProfile) pack;
			UserInfo userInfo = UserDirectoryManager.getInstance().getSession();
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			//处理教师信息
			if (engine.isTeacherVersion()) {
				// Teacher branch: the name is saved, then the shared teaching-info list is cleared
				// and rebuilt with one entry per school name. Each entry takes the lead class,
				// taught class, subject and school found at the same index i. With null
				// schoolNames the list stays empty but is still saved.
				userInfo.setUserName(profile.userName);
				userInfo.saveToDatabase(db, false);
				ArrayList<ChildClassInfo> data = TeachInfoManager.getInstance().getItems();
				data.clear();
				if(profile.schoolNames != null){
					for(int i=0;i<profile.schoolNames.length;i++){
						ChildClassInfo itemInfo = new ChildClassInfo(profile.userID, profile.leadClassNames[i], profile.teachClassNames[i], profile.subjectNames[i],profile.schoolNames[i]);
						data.add(itemInfo);
					}
				}
				TeachInfoManager.getInstance().saveItems();
			//处理家长信息
			} else {
				// Parent branch: the profile name is the child's name. A profile name X is stored
				// as child name X and as user name X家长, together with the child's class list.
				userInfo.setUserName(profile.userName + "家长");
				userInfo.setChildName(profile.userName);
				userInfo.setClassList(profile.childClassInfos);
				userInfo.saveToDatabase(db, false);
			}
			// Redraws the name labels; this does nothing in teacher builds.
			refreshProfileText();
		}
	}

	/**
	 * Runs the badge update, the post count and the profile sync in turn. The last two may each
	 * queue a server request whose reply arrives in handleMessage.
	 */
	@Override
	public void refresh(boolean force) {
		
		// 更新未读消息
		refreshBadge();
		
		// 获取帖子个数
		refreshPageCount();
		// 同步个人信息
		requestMyInfo();
		
	}

	/**
	 * Called when the avatar download ends. Rather than touching views here, it posts the path to
	 * the handler, which passes it to showAvatar if it is non-null.
	 */
	@Override
	public void onDownloadFinished(String path) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = path;
		handler.sendMessage(msg);
	}
}
