package com.obnolio.xiaoxuntong.cq.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.obnolio.model.LoginResult;
import com.obnolio.model.UpgradeInfo;
import com.obnolio.model.UserProfile;
import com.obnolio.protocol.*;
import com.obnolio.protocol.packet.AvatarUpdatePacket;
import com.obnolio.protocol.packet.PrivacyChangeProtocol;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.ReplyTarget;
import com.obnolio.xiaoxuntong.chat.message.SyncSession;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.ad.AdvertisementRequest;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ServerUrlInfo;
import com.obnolio.xiaoxuntong.cq.contact.UrlInfoManager;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.cq.net.NetClient;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.setting.RechargeSettings;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's link to its server: connects through NetClient, logs in, sends the queued requests,
 * stores what the server pushes and broadcasts every reply to the screens (ServiceMessageReceiver).
 * Teacher (MessageServiceCompat) or parent (MessageServiceParent) comes from the activity
 * meta-data "version", and the server address from "server_host"/"server_port".
 */
public class MessageService extends Service {
	static final String MAIN_ACTIVITY = "com.obnolio.xiaoxuntong.drawable.Microschool";
	static final int NOTIFICATION_ID = 1;
	static final long LOGIN_TIMEOUT = 20000;
	static final long KEEP_ALIVE = 60000;

	private static boolean chatVisible;

	long loginRetryDelay = 5000;
	boolean loginRequested;
	int loginState = 2; // 1 logged in, 2 offline or failed, 3 logging in
	MediaPlayer mediaPlayer;
	String broadcastAction;
	String pendingError; // the advertisement link
	SQLiteDatabase database;
	MessageManager messageManager;

	private NetClient netClient;
	private String host;
	private int port;
	private int version;
	private final Vector<ServiceRequest> queue = new Vector<ServiceRequest>();
	private final Handler timer = new Handler();
	private final Runnable keepAlive = new MessageKeepAliveTask(this);
	private long lastNotifiedSession = -1;
	private long loadedUserId;
	private boolean contactPushUpdate;
	private boolean soundPlayed = true;
	private boolean bulkLoading;

	/**
	 * The meta-data of the main activity, where the build keeps its settings.
	 */
	public static Bundle getSettings(Context context) {
		try {
			return context.getPackageManager().getActivityInfo(new ComponentName(context, MAIN_ACTIVITY),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	/**
	 * The action ServiceMessageReceiver is registered for in this build.
	 */
	public static String getBroadcastAction(Context context) {
		return "com.obnolio.xiaoxuntong.cq.action.RECV_MSG"
				+ ("parent".equalsIgnoreCase(getSettings(context).getString("version")) ? "_PARENT" : "_TEACHER");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Bundle settings = getSettings(this);
		host = settings.getString("server_host");
		port = Integer.parseInt(String.valueOf(settings.get("server_port")));
		version = "parent".equalsIgnoreCase(settings.getString("version")) ? 0x02010001 : 0x01010001;
		broadcastAction = getBroadcastAction(this);
		database = DatabaseHelper.openDatabase(this);
		// the saved user, unless the login screen has already put one into the session
		if ("".equals(UserDirectoryManager.getInstance().getSession().getPhoneNumber())) {
			UserDirectoryManager.getInstance().initDatabase(database);
		}
		loadedUserId = UserDirectoryManager.getInstance().getSession().getUserId();
		timer.post(new MessageStartTask(this));
		timer.postDelayed(keepAlive, KEEP_ALIVE);
	}

	@Override
	public void onDestroy() {
		shutdown2();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	public static void setChatVisible(boolean visible) {
		chatVisible = visible;
	}

	public boolean isLoggedIn() {
		return loginState == 1;
	}

	public int getConnectionState() {
		return netClient == null ? 10 : netClient.getState();
	}

	public long getLastNotifiedSession() {
		return lastNotifiedSession;
	}

	/**
	 * The app version this service runs for (teacher 0x01010001, parent 0x02010001).
	 */
	public int getRetryCount() {
		return version;
	}

	public boolean isNetworkAvailable() {
		return CqUtils.isNetworkAvailable(this);
	}

	/**
	 * Asked for from the contact list ("sync all contacts"): syncs at once when logged in, else with
	 * the next login; the flag goes out as bPush.
	 */
	public void setContactPushUpdate(boolean push) {
		contactPushUpdate = push;
		if (push && isLoggedIn()) {
			syncContacts();
		}
	}

	public void setSoundPlayed(boolean played) {
		soundPlayed = played;
	}

	/**
	 * The user left the loading screen: the first sync goes on without holding the login back.
	 */
	public void stopLoading() {
		if (bulkLoading) {
			bulkLoading = false;
			broadcast(1, null);
		}
	}

	public void startService() {
		checkLoginState2();
	}

	public void resumeConnection() {
		checkLoginState2();
	}

	public void cancelNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	public void setLoginState(int state) {
		loginState = state;
	}

	public void notifyConnectFailed() {
		broadcast(11, null);
	}

	/**
	 * Reconnects when the connection is down and logs in again when it is up but logged out. Runs
	 * again every KEEP_ALIVE ms.
	 */
	public void checkLoginState2() {
		timer.removeCallbacks(keepAlive);
		timer.postDelayed(keepAlive, KEEP_ALIVE);
		if (getConnectionState() != 12) {
			reconnect2();
		} else if (loginState == 2) {
			login2();
		}
	}

	public void reconnect2() {
		if (netClient == null) {
			netClient = new NetClient(new MessageHandler(this), host, port);
		}
		netClient.connect();
	}

	/**
	 * Logs out: nothing is sent or retried until the next startService or checkLoginState2.
	 */
	public void shutdown2() {
		queue.clear();
		timer.removeCallbacksAndMessages(null);
		if (netClient != null) {
			netClient.shutdown();
			netClient = null;
		}
		setLoginState(2);
	}

	/**
	 * Sends the phone and password of the session user (set by the login screen, or the saved
	 * user); the reply goes on with the user id login (0x1203). A user who must log in by hand
	 * (need_login 1) is not logged in.
	 */
	public void login2() {
		UserInfo user = UserDirectoryManager.getInstance().getSession();
		if ("".equals(user.getPhoneNumber()) || "".equals(user.getPassword()) || user.getNeedLogin() == 1) {
			return;
		}
		com.obnolio.protocol.UserInfo login = new com.obnolio.protocol.UserInfo();
		login.command = Commands.LOGIN_PHONE;
		login.phoneNumber = user.getPhoneNumber();
		login.password = user.getPassword();
		login.version = version;
		write(login);
		setLoginState(3);
		timer.postDelayed(new LoginTimeoutTask(this), LOGIN_TIMEOUT);
	}

	public void autoCheckNewVersion() {
		UpgradeInfo check = new UpgradeInfo();
		check.command = Commands.UPGRADE_INFO;
		check.version = version;
		check.vesionNum = CqUtils.getVersionName(this);
		write(check);
	}

	/**
	 * Sends at once while connected, else keeps the request for the next login. A chat message
	 * (type 0) is not kept: its chat marks it failed, to be resent or deleted by the user.
	 */
	public void enqueueRequest(ServiceRequest request) {
		if (getConnectionState() == 12) {
			send(request);
		} else if (request.type != 0) {
			queue.add(request);
		}
	}

	private void send(ServiceRequest request) {
		if (request.type == 0) {
			netClient.sendData(request.msgId, request.data);
		} else {
			netClient.writeRaw(request.data);
		}
	}

	private void write(Packet packet) {
		netClient.writeRaw(packet.encode());
	}

	private void request(Packet packet, short command) {
		packet.command = command;
		enqueueRequest(new ServiceRequest(1, 0L, packet.encode()));
	}

	/**
	 * Asks for the whole contact list: classes and groups for a teacher, contacts for a parent.
	 */
	public void syncContacts() {
		if (version >> 24 == 1) {
			ClassGroupSync sync = new ClassGroupSync();
			sync.bPush = contactPushUpdate;
			request(sync, Commands.CLASS_GROUP_SYNC);
		} else {
			ContactSync sync = new ContactSync();
			sync.bPush = contactPushUpdate;
			request(sync, Commands.CONTACT_SYNC);
		}
		contactPushUpdate = false;
	}

	/**
	 * Progress of a local message's upload or download; 100 refreshes the screens.
	 */
	public void setSessionState(long msgId, int percent) {
		ContentValues values = new ContentValues();
		values.put("message_download_progress", percent);
		database.update("message_table", values, "message_id=? and userId=? ",
				new String[] { "" + msgId, "" + UserDirectoryManager.getInstance().getSession().getUserId() });
		MessageItem item = messageManager == null ? null : messageManager.getMessage(msgId);
		if (item != null) {
			item.flags = percent;
		}
		if (percent == 100) {
			broadcast(2, null);
		}
	}

	void broadcast(int msg, Packet pack) {
		Intent intent = new Intent(broadcastAction).putExtra("msg", msg);
		if (pack != null) {
			intent.putExtra("pack", pack);
		}
		sendBroadcast(intent);
	}

	private void broadcastLoading(int process, int tipResId) {
		sendBroadcast(new Intent(broadcastAction).putExtra("msg", 8).putExtra("process", process)
				.putExtra("loading_tip", getString(tipResId)));
	}

	private static Packet newPacket(short command) {
		switch (command) {
		case Commands.LOGIN_PHONE: return new com.obnolio.protocol.UserInfo();
		case Commands.LOGIN: return new LoginResult();
		case Commands.USER_SEARCH: return new UserSearch();
		case Commands.FRIEND_VERIFY: return new FriendVerifyRequest();
		case Commands.CONTACT_SYNC: case Commands.PUSH_CONTACT_SYNC: return new ContactSync();
		case Commands.FRIEND_ACCEPT: return new ContactIdPacket();
		case Commands.CLASS_GROUP_SYNC: case Commands.PUSH_CLASS_GROUP_SYNC: return new ClassGroupSync();
		case Commands.GROUP_CREATE: return new GroupCreate();
		case Commands.FAVORITE: return new FavoriteOperation();
		case Commands.ACCOUNT: return new AccountOperation();
		case Commands.FEEDBACK: return new SmsMessage();
		case Commands.TEACH_INFO_CHANGE: return new ContactInfo();
		case Commands.PRIVACY: return new PrivacyChangeProtocol();
		case Commands.USER_PROFILE: return new UserProfile();
		case Commands.CONTACT_DELETE: return new ContactIdQuery();
		case Commands.GROUP_DELETE: return new GroupIdRequest();
		case Commands.CONTACT_ALIAS: return new ContactAliasUpdate();
		case Commands.PASSWORD_RESET: return new PasswordChange();
		case Commands.UPGRADE_INFO: return new UpgradeInfo();
		case Commands.UPGRADE_CHECK: return new UpgradeResponse();
		case Commands.CHILD_INFO_CHANGE: return new PhoneVerifyRequest();
		case Commands.GROUP_RENAME: return new GroupUpdateRequest();
		case Commands.TOPIC_COUNT: return new UserTopicCountResponse();
		case Commands.PROFILE_UPDATE: return new AvatarUpdatePacket();
		case Commands.RELATION: return new RelationRequest();
		case Commands.PUSH_KICK_OUT: return new EmptyPacket();
		case Commands.MESSAGE_SEND: return new MessageEnvelope();
		case Commands.SESSION_LIST: return new SessionList();
		case Commands.MESSAGE_LIST: return new MessageList();
		case Commands.FLOWER_COUNT: return new MessageCount();
		case Commands.FLOWER_RECORDS: return new RecordPage();
		case Commands.MESSAGE_HISTORY: return new MessageHistoryRequest();
		case Commands.QUICK_REPLY: return new MessageContent();
		case Commands.MESSAGE_STATUS: return new MessageStatusResponse();
		case Commands.MESSAGE_DELETE: return new MessageResults();
		case Commands.SILENT_GET: return new SilentResponse();
		case Commands.SILENT_SET: return new SilentSetting();
		case Commands.PUSH_MESSAGES: return new ReceivedMessages();
		case Commands.PUSH_SEND_RECEIPT: return new SendReceipt();
		case Commands.PUSH_RECEIVE_RECEIPT: return new ReceiveReceipt();
		case Commands.PUSH_REPLY: return new MessageContentResponse();
		case Commands.PRODUCT_LIST: return new ProductList();
		case Commands.CARD_RECHARGE: return new CardRecharge();
		case Commands.PUSH_EXPIRY: return new ExpiryInfo();
		case Commands.FORUM_LIST: return new ForumListResponse();
		case Commands.FORUM_TOPIC_LIST: return new ForumTopicList();
		case Commands.TOPIC_POST: return new TopicPostRequest();
		case Commands.COMMENT: return new CommentRequest();
		case Commands.NOTICE_SUMMARY: return new NoticeSummary();
		case Commands.TOPIC_DELETE: return new TopicIdRequest();
		case Commands.COMMENT_DELETE: return new CommentIdRequest();
		case Commands.TOPIC_SYNC: return new TopicSyncRequest();
		case Commands.FORUM_BACKGROUND: return new ImageUpload();
		case Commands.TOPIC_DETAILS: return new TopicListResponse();
		case Commands.HOMEPAGE_BACKGROUND: return new ImageUploadRequest();
		case Commands.PUSH_TOPIC: return new TopicReference();
		case Commands.PUSH_REPLY_NOTICE: return new ReplyNotice();
		default: return null; // heartbeat, acknowledgements and unknown commands
		}
	}

	/**
	 * Decodes one packet from the server into the class the screens test with instanceof, keeps
	 * what the service stores, and broadcasts it.
	 */
	public void dispatchCommand(byte[] data) {
		short command = (short) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
		Packet p = newPacket(command);
		if (p == null) {
			Log.notice("XXT", "MessageService drops command 0x" + Integer.toHexString(command & 0xffff));
			return;
		}
		try {
			p.decode(data);
		} catch (IllegalArgumentException e) {
			Log.notice("XXT", "MessageService drops malformed command 0x" + Integer.toHexString(command & 0xffff));
			return;
		}
		switch (command) {
		case Commands.LOGIN_PHONE:
			onUserInfo((com.obnolio.protocol.UserInfo) p);
			break;
		case Commands.LOGIN:
			onLogin((LoginResult) p);
			break;
		case Commands.CONTACT_SYNC:
		case Commands.CLASS_GROUP_SYNC:
		case Commands.PUSH_CONTACT_SYNC:
		case Commands.PUSH_CLASS_GROUP_SYNC:
			if (p.errorCode == 0) {
				onContacts(p, command == Commands.PUSH_CONTACT_SYNC || command == Commands.PUSH_CLASS_GROUP_SYNC);
			}
			break;
		case Commands.FRIEND_ACCEPT:
			broadcast(2, null);
			break;
		case Commands.FAVORITE:
			FavoriteOperation fav = (FavoriteOperation) p;
			if (fav.errorCode == 0 && fav.operaType == 1) {
				FavoriteManager.getInstance().findMissingIds(fav.favoriteIDs, fav.messageIDs);
				sendBroadcast(new Intent(broadcastAction).putExtra("msg", 6).putExtra("state_id", 59));
			} else if (fav.errorCode == 0 && fav.operaType == 2) {
				FavoriteManager.getInstance().applyFavoriteSync(fav);
				FavoriteManager.getInstance().clearMissingIds();
				broadcast(2, null);
			} else {
				broadcast(10, fav);
			}
			break;
		case Commands.UPGRADE_INFO:
			UpgradeInfo upgrade = (UpgradeInfo) p;
			if (upgrade.errorCode == 0) {
				ServerUrlInfo urls = UrlInfoManager.getInstance().getUrlInfo();
				urls.setUrl1(upgrade.appURL); // growth
				urls.setUrl2(upgrade.pxURL); // training
				UrlInfoManager.getInstance().saveUrlInfo();
				if (upgrade.bUpgrade) {
					broadcast(16, upgrade);
				}
			}
			break;
		case Commands.PROFILE_UPDATE:
			Intent info = new Intent(broadcastAction).putExtra("msg", 3).putExtra("pack", p);
			if (p.errorCode == 0) {
				info.putExtra("info_type", 0).putExtra("info_res_id", StringRes.update_success);
			} else {
				info.putExtra("info_type", 1).putExtra("info", p.errorInfo);
			}
			sendBroadcast(info);
			break;
		case Commands.PUSH_KICK_OUT:
			getSharedPreferences("login_Preferences", MODE_PRIVATE).edit()
					.putBoolean(UserDirectoryManager.getInstance().getSession().getUserId() + "_kick_out", true).commit();
			shutdown2();
			broadcast(9, null);
			break;
		case Commands.MESSAGE_SEND:
			onMessageSent((MessageEnvelope) p);
			break;
		case Commands.SESSION_LIST:
			if (p.errorCode == 0) {
				onSessions((SessionList) p);
			}
			break;
		case Commands.MESSAGE_LIST:
			MessageList list = (MessageList) p;
			if (list.errorCode == 0) {
				saveMessages(list.messages);
				if (list.remain > 0) {
					timer.post(new LoginRequestTask(this));
				}
			}
			break;
		case Commands.SILENT_GET:
			if (p.errorCode == 0) {
				GeneralSettings.getInstance().setFilterMsgFlag(((SilentResponse) p).isSilent ? 1 : 0);
				GeneralSettings.getInstance().save();
			}
			break;
		case Commands.PUSH_MESSAGES:
			saveMessages(((ReceivedMessages) p).messages);
			break;
		case Commands.PUSH_SEND_RECEIPT:
			getMessageManager().updateTerminateState(((SendReceipt) p).terminateID, (short) 3);
			broadcast(2, null);
			break;
		case Commands.PUSH_RECEIVE_RECEIPT:
			getMessageManager().updateTerminateState(((ReceiveReceipt) p).terminateID, (short) 4);
			broadcast(2, null);
			break;
		case Commands.PUSH_REPLY:
			MessageContentResponse reply = (MessageContentResponse) p;
			getMessageManager().updateStateByTerminate(reply.messageID, (short) 5, reply.content);
			broadcast(2, null);
			break;
		case Commands.PUSH_EXPIRY:
			Date expire = ((ExpiryInfo) p).expireTime;
			RechargeSettings.getInstance().saveExpireDate(expire);
			sendBroadcast(new Intent(broadcastAction).putExtra("msg", 14)
					.putExtra("recharge_expire_date", CqUtils.formatDateWithPattern(expire, "yyyy-MM-dd")));
			break;
		case Commands.NOTICE_SUMMARY:
			NoticeSummary notices = (NoticeSummary) p;
			if (notices.errorCode == 0) {
				if (notices.topicNotices != null) {
					ForumTopicNoticeDao.getInstance().saveTopicNotices(notices.topicNotices);
				}
				if (notices.commentNotices != null) {
					ForumNoticeCommentDao.getInstance().saveNotices(notices.commentNotices);
				}
				if (notices.topicRemain > 0 || notices.commentRemain > 0) {
					request(new NoticeSummary(), Commands.NOTICE_SUMMARY);
				}
				broadcast(2, null);
			}
			break;
		case Commands.FORUM_LIST:
			if (p.errorCode == 0) {
				ForumDao.getInstance().saveForums((ForumListResponse) p);
			}
			broadcast(10, p);
			break;
		case Commands.PUSH_TOPIC:
			ForumTopicNoticeDao.getInstance().saveTopicNotice((TopicReference) p);
			broadcast(2, null);
			break;
		case Commands.PUSH_REPLY_NOTICE:
			ForumNoticeCommentDao.getInstance().saveNotice((ReplyNotice) p);
			broadcast(2, null);
			break;
		default:
			broadcast(10, p);
		}
	}

	/**
	 * Phone login reply: keeps the profile of the user, then logs in with the user id.
	 */
	private void onUserInfo(com.obnolio.protocol.UserInfo reply) {
		if (reply.errorCode != 0) {
			onLoginFailed(reply);
			return;
		}
		UserInfo user = UserDirectoryManager.getInstance().getSession();
		Cursor saved = database.rawQuery("select userId from user_info_table where userId=? ",
				new String[] { "" + reply.userId });
		boolean isNew = saved.getCount() == 0;
		saved.close();
		user.setUserId(reply.userId);
		user.setUserName(reply.userName);
		user.setExp(reply.exp);
		user.setLevel(reply.level);
		user.setSex(reply.sex);
		user.setSignature(reply.signature);
		user.setAvatarUrl(reply.avatarURL);
		user.setBirthday(reply.birthday);
		if (reply.role == 2) {
			user.setChildName(reply.childName);
			user.setChildSex(reply.childSex);
		}
		user.setClassList(reply.childClassInfos == null ? new String[] { "" } : reply.childClassInfos);
		user.setNeedLogin(0);
		user.setTime(new Date());
		user.saveToDatabase(database, isNew);
		LoginResult login = new LoginResult();
		login.command = Commands.LOGIN;
		login.userId = reply.userId;
		login.password = user.getPassword();
		login.version = version;
		login.currentDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		write(login);
	}

	/**
	 * The login screen gets the refused reply (its code and text); wrong phone or password (error 1)
	 * also sends the user back to it and keeps the service from trying them again, other errors
	 * count as a failed login.
	 */
	private void onLoginFailed(Packet reply) {
		loginRequested = true;
		setLoginState(2);
		broadcast(10, reply);
		if (reply.errorCode == 1) {
			UserDirectoryManager.getInstance().getSession().setNeedLogin(1);
			broadcast(7, null);
		} else {
			broadcast(11, null);
		}
	}

	private void onLogin(LoginResult reply) {
		if (reply.errorCode != 0) {
			onLoginFailed(reply);
			return;
		}
		loginRequested = true;
		setLoginState(1);
		long userId = reply.userId;
		UserDirectoryManager.getInstance().getSession().setIdentityFlag(reply.relation);
		UserDirectoryManager.getInstance().createUserDirs();
		if (userId != loadedUserId) {
			// the stores may hold another user's data
			loadedUserId = userId;
			ContactCache.getInstance().clearAll();
			MessageManager.getInstance().clearCaches();
			FavoriteManager.getInstance().reset();
		}
		SyncSessionStore.getInstance().loadSessions(userId);
		messageManager = MessageManager.getInstance();
		if (!reply.bSameDevice && reply.lastLoginTime != null) {
			getSharedPreferences("login_Preferences", MODE_PRIVATE).edit()
					.putBoolean(userId + "show_kick_dialog", true).commit();
			sendBroadcast(new Intent(broadcastAction).putExtra("msg", 13).putExtra("login_other_device_time",
					CqUtils.formatDateWithPattern(reply.lastLoginTime, "yyyy-MM-dd HH:mm:ss")));
		}
		// first login on this device: contacts and sessions load behind the loading screen,
		// and the login is reported once they are in
		bulkLoading = ContactCache.getInstance().getFriends().isEmpty();
		if (bulkLoading) {
			broadcastLoading(0, StringRes.loading_sync_contact_tip);
		} else {
			broadcast(1, null);
		}
		while (!queue.isEmpty()) {
			send(queue.remove(0));
		}
		syncContacts();
		request(new SessionList(), Commands.SESSION_LIST);
		request(new SilentResponse(), Commands.SILENT_GET);
		// the forums first: forum notices are kept only for known forums
		request(new ForumListResponse(), Commands.FORUM_LIST);
		request(new NoticeSummary(), Commands.NOTICE_SUMMARY);
		timer.post(new LoginRequestTask(this));
		// the day's advertisement, from the ad service the build names (meta-data "ad_url")
		String adUrl = getSettings(this).getString("ad_url");
		if (adUrl != null) {
			new Thread(new AdvertisementRequest(adUrl, null, 0, new AdCallbackHandler(this, new AdDownloadCallback(this))))
					.start();
		}
	}

	private MessageManager getMessageManager() {
		if (messageManager == null) {
			messageManager = MessageManager.getInstance();
		}
		return messageManager;
	}

	/**
	 * A full sync fills an empty cache, else updates it; a full sync also removes the contacts it
	 * no longer lists, a push only those in delContactIds.
	 */
	private void onContacts(Packet sync, boolean push) {
		ContactCache cache = ContactCache.getInstance();
		boolean first = cache.getFriends().isEmpty();
		long[] deleted;
		if (sync instanceof ClassGroupSync) {
			ClassGroupSync teacher = (ClassGroupSync) sync;
			if (first) {
				cache.saveContacts(teacher, false);
				cache.loadFromDatabase();
			} else {
				// the prune empties the listed classes and groups: it runs first, the update refills them
				if (!push) {
					cache.deleteUnnecessaryTeacherContacts(teacher);
				}
				cache.updateTeacherContacts(teacher, true);
			}
			deleted = teacher.delContactIds;
		} else {
			ContactSync parent = (ContactSync) sync;
			if (first) {
				cache.saveContacts(parent, false);
				cache.loadFromDatabase();
			} else {
				cache.updateParentContacts(parent, true);
				if (!push) {
					cache.deleteUnnecessaryParentContacts(parent);
				}
			}
			deleted = parent.delContactIds;
		}
		if (bulkLoading) {
			broadcastLoading(50, StringRes.loading_sync_message_tip);
		} else {
			broadcast(deleted != null && deleted.length > 0 ? 15 : 2, null);
		}
	}

	/**
	 * Session index = position in its list; a one-to-one session is joined to its topic.
	 */
	private void onSessions(SessionList list) {
		SyncSessionStore store = SyncSessionStore.getInstance();
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		List<?>[] types = { list.personSessions, list.classSessions, list.groupSessions };
		for (byte type = 0; type < 3; type++) {
			for (int index = 0; types[type] != null && index < types[type].size(); index++) {
				long[] ids = (long[]) types[type].get(index);
				if (ids.length > 0 && store.findSession(index, type) == null) {
					ChatTopic topic = type == 0 && ids.length == 1
							? getMessageManager().getTopicByReceiverAndType(ids[0], (short) 100) : null;
					SyncSession session = new SyncSession(index, type, topic == null ? 0 : topic.topicId, userId);
					session.setIds(ids);
					store.getSessions().add(session);
				}
			}
		}
		store.saveSessions();
		if (bulkLoading) {
			bulkLoading = false;
			broadcastLoading(100, StringRes.loading_sync_message_tip);
			broadcast(1, null);
		}
	}

	/**
	 * Reply to a sent chat message: its server ids go into message_table and message_state_table,
	 * its receivers turn to state 1 (sent), or 2 (failed) on an error, and its session is joined
	 * to its topic.
	 */
	private void onMessageSent(MessageEnvelope reply) {
		String userId = "" + UserDirectoryManager.getInstance().getSession().getUserId();
		String msgId = "" + reply.clientMessageID;
		MessageItem item = getMessageManager().getMessage(reply.clientMessageID);
		ContentValues values = new ContentValues();
		if (reply.errorCode != 0) {
			values.put("message_state", 2);
			database.update("message_state_table", values, "message_id=? and userId=? ", new String[] { msgId, userId });
			for (int i = 0; item != null && i < item.attachments.size(); i++) {
				item.attachments.get(i).replyType = 2;
			}
			broadcast(2, null);
			return;
		}
		values.put("message_originate_id", reply.originateMessageID);
		database.update("message_table", values, "message_id=? and userId=? ", new String[] { msgId, userId });
		if (reply.terminateMessageIDs != null) {
			for (Map.Entry<Long, Long> e : reply.terminateMessageIDs.entrySet()) {
				values = new ContentValues();
				values.put("message_terminate_id", e.getKey());
				values.put("message_state", 1);
				database.update("message_state_table", values, "message_id=? and message_receiver_user_id=? and userId=? ",
						new String[] { msgId, "" + e.getValue(), userId });
				for (int i = 0; item != null && i < item.attachments.size(); i++) {
					ReplyTarget target = item.attachments.get(i);
					if (target.contactId == e.getValue()) {
						target.groupId = e.getKey();
						target.replyType = 1;
					}
				}
			}
		}
		if (item != null) {
			item.groupId = reply.originateMessageID;
			joinSession((int) reply.sessionID, reply.sessionType, item.topicId);
		}
		broadcast(2, null);
	}

	/** The server's session (index, type) is this topic's: the session list and message deletes name it so. */
	private void joinSession(int index, byte type, long topicId) {
		SyncSessionStore store = SyncSessionStore.getInstance();
		SyncSession session = store.findSession(index, type);
		if (session == null) {
			store.getSessions().add(new SyncSession(index, type, topicId,
					UserDirectoryManager.getInstance().getSession().getUserId()));
			store.saveSessions();
		} else if (session.getTopicId() != topicId) {
			session.setTopicId(topicId);
			store.updateTopicId2(session);
		}
	}

	/**
	 * Stores messages delivered to this user in the sender's one-to-one topic, acknowledges each,
	 * and raises the new-message notification.
	 */
	private void saveMessages(ChatMessage[] messages) {
		if (messages == null || messages.length == 0) {
			return;
		}
		MessageItem last = null;
		String userId = "" + UserDirectoryManager.getInstance().getSession().getUserId();
		for (ChatMessage message : messages) {
			TerminateRequest ack = new TerminateRequest();
			ack.terminateID = message.messageID;
			request(ack, Commands.MESSAGE_ACK);
			Cursor stored = database.rawQuery("select message_id from message_table where message_originate_id=? "
					+ "and message_sender_id=? and userId=? ", new String[] { "" + message.messageID, "" + message.sender, userId });
			boolean known = stored.getCount() > 0;
			stored.close();
			if (!known) {
				last = saveMessage(message);
			}
		}
		if (last != null) {
			notifyNewMessage(last);
		}
		broadcast(2, null);
	}

	private MessageItem saveMessage(ChatMessage message) {
		MessageItem item = new MessageItem();
		item.groupId = message.messageID;
		item.senderId = message.sender;
		item.sendDate = message.date;
		item.msgType = (short) message.contentType;
		item.state = message.reply == null ? 0 : message.reply ? 1 : 2;
		String content = "";
		try {
			content = new String(message.content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		item.text = content;
		if (message.contentType == 2) {
			// "previewURL#fullURL", stored as the two URLs and the two local files
			item.summary = content;
			int split = content.indexOf("#");
			item.label = split > 0 ? content.substring(0, split) : content;
			item.hint = split > 0 ? content.substring(split + 1) : content;
			item.tag = CqUtils.getBackupFileName(item.label);
			item.note = CqUtils.getBackupFileName(item.hint);
			item.text = item.tag.equalsIgnoreCase(item.note) ? item.tag : item.tag + "#" + item.note;
		} else if (message.contentType == 4) {
			item.summary = content;
			item.text = CqUtils.getCacheFileName(content);
			item.level = 0;
			item.retries = message.length;
		}
		MessageManager manager = getMessageManager();
		ChatTopic topic = manager.getTopicByReceiverAndType(message.sender, (short) 100);
		if (topic == null) {
			topic = new ChatTopic(message.sender, (short) 100);
			topic.setContent(senderName(message.sender));
			topic.createdDate = message.date;
			topic.lastTime = message.date;
			MessageManager.insertTopic(database, topic);
		}
		item.topicId = topic.topicId;
		joinSession((int) message.sessionID, message.sessionType, topic.topicId);
		MessageManager.insertMessage(database, item);
		manager.openTopicMessage(topic, item, true);
		if (message.contentType == 2) {
			new MessageDownloadThread(this, item.tag, item.label, 2, item.msgId,
					(int) getResources().getDimension(DimenRes.preview_image_dimen)).start();
		} else if (message.contentType == 4) {
			new MessageDownloadThread(this, item.text, item.summary, 4, item.msgId, 0).start();
		}
		return item;
	}

	private String senderName(long sender) {
		com.obnolio.xiaoxuntong.cq.contact.ContactInfo contact = ContactCache.getInstance().findContactById(sender);
		return contact == null ? "" + sender : contact.getAddress();
	}

	/**
	 * Sound and status-bar notice for a new message, unless the chat is in front, it is outside
	 * the reminder hours, or it is a confirming reply ("收到", filter_message_list) while the filter
	 * is on. For a teacher parents' messages (a parent is kept as the ChildContact of the pupil) play
	 * tone 1, others tone 2; the parent build has tone 1 only.
	 */
	private void notifyNewMessage(MessageItem item) {
		GeneralSettings settings = GeneralSettings.getInstance();
		String now = CqUtils.formatDateWithPattern(new Date(), "HH:mm");
		if (chatVisible || settings.getAllDayRemindFlag() == 0
				&& (now.compareTo(settings.getRemindStartTime()) < 0 || now.compareTo(settings.getRemindEndTime()) > 0)
				|| settings.getFilterMsgFlag() == 1 && item.msgType == 1
				&& Arrays.asList(getResources().getStringArray(ArrayRes.filter_message_list)).contains(item.text.trim())) {
			return;
		}
		lastNotifiedSession = item.senderId;
		Intent open = new Intent().setClassName(this, MAIN_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this).setSmallIcon(DrawableResources.app_icon)
				.setContentTitle(senderName(item.senderId))
				.setContentText(item.msgType == 1 ? item.text : getString(StringRes.text_receive_new_msg_reminde))
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		if (soundPlayed && mediaPlayer == null) {
			String tone = version >> 24 == 2 || ContactCache.getInstance().findContactById(item.senderId) instanceof ChildContact
					? settings.getTone1Uri() : settings.getTone2Uri();
			mediaPlayer = MediaPlayer.create(this, tone == null || "".equals(tone)
					? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(tone));
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
				mediaPlayer.start();
			}
		}
	}
}
