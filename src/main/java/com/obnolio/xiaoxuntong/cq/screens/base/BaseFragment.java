/*
 * Abstract base for fragment screens. It bundles AppSession access, progress and alert dialogs,
 * network checks, kick-out handling, favorites persistence and a verification-code countdown. The
 * constructor registers each instance with the AppSession singleton, and subclasses supply
 * handleMessage, refresh and onActivityResult. The progress dialog, the upgrade dialog and the
 * countdown counter and button are static, so every screen shares them, and VerifyCodeHandler
 * drives the countdown once per second. Favorite operations write SQLCipher tables, mirror the
 * change in FavoriteManager and FavoriteMsgGroup, then enqueue an encoded FavoriteOperation
 * through the engine.
 */
package com.obnolio.xiaoxuntong.cq.screens.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.obnolio.model.UpgradeInfo;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.AppSession;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.cq.service.FileDownloadThread;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.UpgradeDialog;

import java.io.File;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

/** 屏幕基类。 提供UI界面状态的修改，通知UI刷新的机制。 handleMessage方法传入需要处理的数据。 onActivityResult是在启动子屏幕，接收返回消息时触发。 */
@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends Fragment {

	public static final String TAG = BaseFragment.class.getCanonicalName();

	/** 进度对话框 */
	static ProgressDialog mProgressDialog;

	/**
	 * Holds the last kick-out dialog so that showNotifiyKickOut does not stack a second one while
	 * this one is still showing.
	 */
	private AlertDialog kickoutDialog;

	/**
	 * Only set and read through setConnecting and getConnecting; nothing in this class acts on it.
	 */
	private boolean connecting = false;

	private boolean isShowOnlineKickout = false;

	/**
	 * Static, so one tracked upgrade dialog is shared across all screens;
	 * showAutoCheckUpdateDialog replaces it on each upgrade notice.
	 */
	private static UpgradeDialog myVersionDialog;

	/** 应用程序实例 */
	public AppSession engine;

	/** 验证码时间 */
	public static int VERIFY_CODE_TIME = 60;

	/**
	 * Seconds left in the countdown, shared by all screens. It equals VERIFY_CODE_TIME when idle,
	 * and VerifyCodeHandler counts it down one per second, then resets it.
	 */
	public static int verifyCodeTime = VERIFY_CODE_TIME;

	/**
	 * Button the countdown updates. It is static, so the last screen to call setVerifyCodeBtn owns
	 * it, and a null value stops the countdown on its next tick.
	 */
	public static Button verifyCodeBtn;
	
	/**
	 * Maps a stored avatar path into the local avatar directory by keeping only its file name,
	 * e.g. "x/y/a.png" becomes the avatar dir plus "a.png". A value without a separator is kept
	 * whole, since lastIndexOf gives -1 and adding 1 gives 0. An empty string is returned
	 * unchanged; avatar must be non-null.
	 */
	public static String buildAvatarAdresses(String avatar) {
		String userAvatarPath = "";
		if(avatar.equals("")){
			userAvatarPath =avatar; 
		}else{
			String avatarname  = avatar.substring(avatar.lastIndexOf(File.separator)+1);
			userAvatarPath = UserDirectoryManager.getInstance().getUserAvatarDir()+avatarname;
		}
		return userAvatarPath;
		
	}

	/**
	 * 屏幕基类构造方法
	 */
	protected BaseFragment() {
		engine = AppSession.getInstance();
		// If the singleton does not exist yet, engine stays null and only a debug line is logged.
		// Later calls through engine then depend on setEngine.
		if (engine == null) {
			Log.debug("QJW", "engine is null!!!!" + TAG);
		} else {
			engine.setInitialScreen(this);
		}
	}

	/** 验证码倒计时 */
	protected Handler vericodeTimeHandler = new VerifyCodeHandler(this);

	/**
	 * 添加最爱消息
	 * 
	 */
	public int addFavoriteMsg(FavoriteMsgGroup favoriteGroup) {
		// Favorites the message that FavoriteManager holds as its pending item (getListener) into
		// favoriteGroup. Returns -1 on success, or the favorite_msg_fail string resource id when a
		// favorite with that id already exists. Both paths clear the pending item, so each pending
		// message is consumed by one call.
		SQLiteDatabase database = DatabaseHelper.getDatabase();
		FavoriteManager favoriteManager = FavoriteManager.getInstance();
		MessageItem favoriteMessageTmp = favoriteManager.getListener();
		// The message's groupId field serves as the favorite message id in both tables, in memory
		// and in the server request.
		long favoriteMsgId = favoriteMessageTmp.groupId;
		FavoriteMessage temporaryFavoriteMessage = favoriteManager
				.findMessageById(favoriteMsgId);
		// 当前用户
		long userId = UserDirectoryManager.getInstance().getSession()
				.getUserId();
		int userFlag;
		// 0 marks a message sent by the current user and 1 one received from someone else; the
		// same test later picks messageType for the server.
		if (favoriteMessageTmp.senderId == UserDirectoryManager.getInstance()
				.getSession().getUserId()) {
			userFlag = 0;// 发送方为自己
		} else {
			userFlag = 1;
		}
		if (null == temporaryFavoriteMessage) {
			ContactInfo contact = null;
			long contactId = 0;
			String contactAlias = "";
			String contactAvatar = "";

			// For own messages with exactly one attachment, the contact comes from that
			// attachment; for received messages it is the sender. Otherwise the id stays 0 and
			// alias and avatar stay empty, which also skips the avatar bitmap below.
			if (userFlag == 0 && favoriteMessageTmp.attachments.size() == 1) {
				contactId = favoriteMessageTmp.attachments.get(0).contactId;
				contact = ContactCache.getInstance()
						.findContactById(contactId);
				contactAlias = contact.getName();
				contactAvatar = contact.getAddress();
			} else if (userFlag == 1) {
				contactId = favoriteMessageTmp.senderId;
				contact = ContactCache.getInstance()
						.findContactById(contactId);
				contactAlias = contact.getName();
				contactAvatar = contact.getAddress();
			}

			Object[] args = null;
			// Type 2 packs two values per column: tag and note are joined by "#" unless they are
			// equal ignoring case, e.g. tag "a.jpg" with note "a_t.jpg" gives "a.jpg#a_t.jpg".
			// Label and hint are combined the same way for the URL column.
			if (favoriteMessageTmp.msgType == 2) {

				String content;
				String content_url;
				if (favoriteMessageTmp.tag.equalsIgnoreCase(favoriteMessageTmp.note)) {
					content = favoriteMessageTmp.note;
				} else {
					content = favoriteMessageTmp.tag + "#"
							+ favoriteMessageTmp.note;
				}
				if (favoriteMessageTmp.label.equalsIgnoreCase(favoriteMessageTmp.hint)) {
					content_url = favoriteMessageTmp.hint;
				} else {
					content_url = favoriteMessageTmp.label + "#"
							+ favoriteMessageTmp.hint;
				}
				Log.notice("QJW", "addr: " + content);
				Log.notice("QJW", "url: " + content_url);
				args = new Object[] { favoriteMsgId, (byte) userFlag,
						contactId, contactAlias, contactAvatar,
						favoriteMessageTmp.msgType,
						content,
						favoriteMessageTmp.retries, content_url,
						CqUtils.formatDateWithPattern(favoriteMessageTmp.sendDate, "yyyy-MM-dd HH:mm:ss"),
						userId };
			} else {
				// Other types store the plain text and an empty URL. In both branches retries
				// fills the audio length column and sendDate is written as yyyy-MM-dd HH:mm:ss
				// text.
				args = new Object[] { favoriteMsgId, (byte) userFlag,
						contactId, contactAlias, contactAvatar,
						favoriteMessageTmp.msgType,
						favoriteMessageTmp.text,
						favoriteMessageTmp.retries,
						"",
						CqUtils.formatDateWithPattern(favoriteMessageTmp.sendDate, "yyyy-MM-dd HH:mm:ss"),
						userId };
			}
			database.execSQL(
					"insert into favorite_msg_table("
							+ "favorite_msg_id,favorite_msg_user_flag,"
							+ "favorite_msg_contact_id,favorite_msg_avatar,"
							+ "favorite_msg_alias,favorite_msg_content_type,"
							+ "favorite_msg_content,favorite_msg_audio_len,"
							+ "favorite_msg_content_url,favorite_msg_time,"
							+ "userId"
							+ ") values (?,?,?,?,?,?,?,?,?,?,?)", args);

			// 本地运行时内存同步更新
			FavoriteMessage item = new FavoriteMessage(favoriteMsgId);
			// The in-memory copy lets screens see the new favorite without reloading. For type 2
			// it keeps the four path fields separately rather than the #-joined strings.
			item.setUserFlag((byte) userFlag);
			item.setContactId(contactId);
			if (contactId != 0 && contact != null) {
				item.setAvatarBitmap(contact.resolveAvatar());
			}
			item.setAvatar(contactAvatar);
			item.setContentType(favoriteMessageTmp.msgType);
			item.setContent(favoriteMessageTmp.text);
			item.setAudioLength(favoriteMessageTmp.retries);
			if (favoriteMessageTmp.msgType == 2) {
				item.setLocalThumbPath(favoriteMessageTmp.note);
				item.setLocalPath(favoriteMessageTmp.tag);
				item.setThumbUrl(favoriteMessageTmp.hint);
				item.setUrl(favoriteMessageTmp.label);
			}
			item.setTime(favoriteMessageTmp.sendDate);
			favoriteManager.addMessage(item);

			// Links the message to the group with upload action 1, the same value given to the
			// in-memory group entry.
			database.execSQL(
					"insert into favorite_detail_table("
							+ "favorite_id,favorite_msg_id,"
							+ "favorite_detail_upload_action,"
							+ "userId"
							+ ") values (?,?,?,?)",
					new Object[] { favoriteGroup.getGroupId(), favoriteMsgId,
							(byte) 1, userId });

			// 本地运行时最爱内容的内存同步更新
			favoriteGroup.addItem(favoriteMsgId, (byte) 1);

			// 通知服务器
			FavoriteOperation favoriteOperation = new FavoriteOperation();
			favoriteOperation.command = Commands.FAVORITE;
			// Operation type 6 goes out with the group and message ids. The request is queued only
			// when encode returns data, and the local database and memory changes stay in place
			// either way.
			favoriteOperation.operaType = 6;
			favoriteOperation.favoriteID = favoriteGroup.getGroupId();
			favoriteOperation.messageID = favoriteMsgId;

			if (favoriteMessageTmp.senderId == UserDirectoryManager
					.getInstance().getSession().getUserId()) {
				favoriteOperation.messageType = 0;
			} else {
				favoriteOperation.messageType = 1;
			}

			byte data[] = favoriteOperation.encode();
			if (data != null) {
				engine.enqueue(new ServiceRequest(
						1, 0L, data));
			}
			favoriteManager.setListener(null);
			return -1;
		} else {
			// 已存在
			favoriteManager.setListener(null);
			return StringRes.favorite_msg_fail;
		}
	}

	/**
	 * 取消耗时显示
	 */
	public void cancelInProgress() {
		// Acts on the static dialog, so it closes whichever screen opened it. Dismiss errors are
		// printed and ignored, and the field is cleared in any case so the next showInProgress
		// builds a new dialog.
		if (mProgressDialog != null) {
			try {
				Log.notice(TAG, "progressBar cancel");
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * 检查当前状态，默认不做处理。
	 */
	public void checkCurState() {
	}

	/** 检查网络状态,并提示用户 */
	public boolean checkNetConnected() {
		return checkNetConnected(true);
	}

	/**
	 * Returns true only when the device has a network and AppSession reports a server connection.
	 * Each failure shows its own short toast when bShowTip is set, the second one only while the
	 * fragment is not detached.
	 */
	public boolean checkNetConnected(boolean bShowTip) {
		// 检测网络
		if (!CqUtils.isNetworkAvailable(engine.getActivity())) {

			if (bShowTip) {
				Toast.makeText(engine.getActivity(),
						getString(StringRes.network_disable), Toast.LENGTH_SHORT)
						.show();
			}

			return false;
		}

		if (!engine.isConnected()) {
			if (!isDetached() && bShowTip)
				Toast.makeText(engine.getActivity(),
						getString(StringRes.connected_server_failed),
						Toast.LENGTH_SHORT).show();

			return false;
		}

		return true;
	}

	/**
	 * matches() requires the whole string to fit: a 1, then one or more of 3, 4, 5 or 8, then nine
	 * digits. So 13812345678 passes and 12812345678 fails at its second digit.
	 */
	protected boolean checkPhoneNumberValid(String phoneNumber) {
		// 电话号码校验
		Pattern p = Pattern.compile("^[1][3458]+\\d{9}");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	public void downloadNewAvatar(String avatarPath, String defaultAvatar,
			Context context) {
		// The download starts only with a non-empty path and mounted external storage; otherwise
		// the call does nothing. FileDownloadThread runs on its own thread, so this returns at
		// once.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (avatarPath != null && !avatarPath.equalsIgnoreCase("")
				&& sdCardExist) {
			FileDownloadThread downloadThread = new FileDownloadThread(
					defaultAvatar, avatarPath, context, true);
			downloadThread.start();
		}
	}

	public boolean getConnecting() {
		return connecting;
	}

	/**
	 * 获取消息显示的文字内容
	 * 
	 * @param msg
	 * @return
	 */
	public String getMessageContent(String msg) {

		return msg;
	}

	/**
	 * 处理中止耗时
	 */
	public void handleCancelInProgress() {
	}

	/**
	 * 处理消息。
	 * 
	 * @param data
	 *            要处理的消息
	 */
	public abstract void handleMessage(Bundle data);

	/**
	 * 隐藏输入法键盘。
	 */
	public void hiddenKeyboard() {
		// Flag 2 is HIDE_NOT_ALWAYS. When no view has focus, getCurrentFocus returns null and the
		// resulting exception is swallowed, so the call then does nothing.
		InputMethodManager inputManager = (InputMethodManager) engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			inputManager.hideSoftInputFromWindow(
					engine.getActivity().getCurrentFocus().getWindowToken(), 2);
		} catch (Exception e) {
		}
	}

	protected boolean isEmptyString(String str) {
		if (str == null)
			return true;

		if ("".equals(str))
			return true;

		return false;
	}

	public boolean isProgressDialogShow() {
		// Reflects the static field, so it is true while any screen's progress dialog exists;
		// cancelInProgress and ProgressCancelListener reset it to null.
		return (mProgressDialog != null);
	}

	/**
	 * The level names differ from the Log calls: logE writes through Log.debug and logW through
	 * Log.error.
	 */
	public void logE(String str) {
		Log.debug(TAG, str);
	}

	public void logI(String str) {
		Log.notice(TAG, str);
	}

	public void logW(String str) {
		Log.error(TAG, str);
	}

	/**
	 * 网络状态改变
	 * 
	 * @param state
	 */
	public void netStateChange(boolean state) {
	}

	// 网络异常提示
	public void notifyNetworkError() {
		Toast.makeText(getActivity(), StringRes.network_disable,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 处理activity回调事件
	 * 
	 * @param requestCode
	 *            编号
	 * @param resultCode
	 *            返回状态
	 * @param data
	 *            返回的数据
	 */
	@Override
	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without an AppSession or an activity no preference can be read, so the kick-out check is
		// skipped.
		if (engine == null || engine.getActivity() == null) {
			return;
		}

		// Reads a per-user boolean in login_Preferences under "<userId>_kick_out", e.g.
		// "1001_kick_out". While it is true, each screen attached here shows the kick-out dialog,
		// until resetKickoutPreference writes false.
		if (engine.getActivity()
				.getSharedPreferences("login_Preferences",
						Context.MODE_PRIVATE)
				.getBoolean(
						UserDirectoryManager.getInstance().getSession()
								.getUserId()
								+ "_kick_out", false)) {
			showNotifiyKickOut();
		}
	}

	/**
	 * 处理完全捕获到backKey
	 */
	public void onBack() {
		engine.goBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * 触摸事件
	 * 
	 * @param ev
	 */
	public void onTouchEvent(MotionEvent ev) {
	}

	/**
	 * view的焦点变化
	 */
	public void onWindowFocusChange() {

	}

	/**
	 * 打开输入法键盘。
	 */
	public void openKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Show flags 0 and hide flag HIDE_NOT_ALWAYS; because this toggles, calling it while the
		// keyboard is open hides it.
		inputMgr.toggleSoftInput(0, 2);

	}

	/**
	 * 当前页面处于暂停
	 */
	public void pause() {

	}

	// 准备重新登录
	public void prepareReLogin() {
		Log.notice("hzt", "prepareReLogin");
		// Used before returning to login: the service logs out and drops its connection.
		engine.loggedIn = false;
		engine.stopService();
		// The session fields are reset only after the service has been stopped.
		UserDirectoryManager.getInstance().getSession().resetFields();
	}

	// 异常消息处理
	public void processNetworkError(Bundle data) {
		// 取消耗时提示
		cancelInProgress();

		// 看是否有异常通知
		int errType = data.getInt("info_type");
		// The progress dialog is dismissed even when the fragment is detached, but a toast is
		// shown only while attached. info_type 0 means info_res_id holds a string resource id; any
		// other value means info holds the text.
		if (getActivity() != null) {
			if (errType == 0) {
				int resId = data.getInt("info_res_id");
				Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
			} else {
				String errInfo = data.getString("info");
				Toast.makeText(getActivity(), errInfo, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * 将收藏消息从一个分组转移到另一个分组
	 * 
	 */
	public void reAllotFavoriteMsg(FavoriteMsgGroup srcFavoriteMsgGroup,
			FavoriteMsgGroup destFavoriteMsgGroup) {
		long userId = UserDirectoryManager.getInstance().getSession()
				.getUserId();
		SQLiteDatabase database = DatabaseHelper.getDatabase();
		// Moves every message currently in FavoriteManager's message vector, not a list passed in,
		// from the source group to the destination group.
		Vector<FavoriteMessage> messageVector = FavoriteManager.getInstance()
				.getMessages();
		long[] messageIDs = new long[messageVector.size()];
		for (int i = 0; i < messageVector.size(); i++) {
			FavoriteMessage message = messageVector.get(i);

			// 数据库操作 更新原分组
			ContentValues newCV = new ContentValues();
			// The source detail row is kept but marked with upload action 3, while the destination
			// gets a new row with action 1.
			newCV.put("favorite_detail_upload_action",
					(byte) 3);

			// Ids are bound as strings because update takes String[] arguments.
			database.update("favorite_detail_table", newCV,
					"favorite_id = ? and favorite_msg_id =? and userId=? ",
					new String[] { "" + srcFavoriteMsgGroup.getGroupId(),
							"" + message.getMessageId(), userId + "" });

			// 数据库操作 插入新分组
			database.execSQL(
					"insert into favorite_detail_table("
							+ "favorite_id,favorite_msg_id,"
							+ "favorite_detail_upload_action,userId"
							+ ") values (?,?,?,?)",
					new Object[] { destFavoriteMsgGroup.getGroupId(),
							message.getMessageId(),
							(byte) 1, userId });

			// 内存同步更新
			srcFavoriteMsgGroup.removeItem(message.getMessageId());
			destFavoriteMsgGroup.addItem(message.getMessageId(),
					(byte) 1);
			// Ids are collected in vector order, so one server request lists every moved message.
			messageIDs[i] = message.getMessageId();
		}

		// 发送更新信息通知服务器
		FavoriteOperation favoriteOperation = new FavoriteOperation();
		favoriteOperation.command = Commands.FAVORITE;
		// Operation type 8 carries the source, destination and all moved ids in one request,
		// queued only when encode returns data.
		favoriteOperation.operaType = 8;
		favoriteOperation.srcFavoriteID = srcFavoriteMsgGroup.getGroupId();
		favoriteOperation.destFavoriteID = destFavoriteMsgGroup.getGroupId();
		favoriteOperation.messageReAllotIDs = messageIDs;
		byte data[] = favoriteOperation.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(
					1, 0L, data));
		}
		// Clears the vector returned by getMessages, so a repeat call moves nothing until it is
		// filled again.
		messageVector.clear();
	}

	/**
	 * 刷新窗口
	 * 
	 * @param reload
	 *            是否重新加载
	 */
	public abstract void refresh(boolean reload);

	public void refresh(boolean reload, Object extra) {
		// Ignores extra and forwards to the one-argument refresh, so a screen that needs extra
		// must override this overload.
		refresh(reload);
	}

	// 刷新确认按钮
	public void refreshConfirmBtn() {
		// Applies the shared countdown to the button. Below VERIFY_CODE_TIME a countdown is
		// running: at 42 the parameterised label shows 42 and the button is disabled. At exactly
		// VERIFY_CODE_TIME it is idle and the button is re-enabled with the plain label. A null
		// button leaves nothing to update.
		if (verifyCodeTime < VERIFY_CODE_TIME && verifyCodeBtn != null) {
			verifyCodeBtn.setText(engine
					.getActivity()
					.getString(StringRes.tip_input_get_code_param,
							verifyCodeTime));
			verifyCodeBtn.setEnabled(false);
		} else if (verifyCodeTime == VERIFY_CODE_TIME && verifyCodeBtn != null) {
			verifyCodeBtn.setEnabled(true);
			verifyCodeBtn.setText(engine.getActivity().getString(
					StringRes.tip_input_get_code));
		}
	}

	public void resetKickoutPreference() {

		// Writes false under the same "<userId>_kick_out" key that onAttach reads, so later
		// attaches stop showing the kick-out dialog.
		SharedPreferences settings = engine
				.getActivity()
				.getSharedPreferences("login_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(UserDirectoryManager.getInstance().getSession()
				.getUserId()
				+ "_kick_out", false);

		// commit saves synchronously and reports the result, which is not checked here.
		editor.commit();
	}

	/**
	 * 设置正在连接服务器
	 * 
	 * @param connecting
	 *            状态
	 */
	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	public void setEngine(AppSession nEngine) {
		engine = nEngine;
	}

	protected void setVerifyCodeBtn(Button button) {
		// Static assignment: this button replaces any earlier screen's, and a running countdown
		// continues on the new one.
		verifyCodeBtn = button;
	}

	public void showAutoCheckUpdateDialog(Bundle data) {
		Log.notice("hzt", "showAutoCheckUpdateDialog");
		// Only an UpgradeInfo packet stored under "pack" with bUpgrade set opens a dialog.
		// Anything else, including a missing key, does nothing.
		Packet packet = (Packet) data.get("pack");
		if (packet instanceof UpgradeInfo) {
			UpgradeInfo protocol = (UpgradeInfo) packet;

			Log.notice("hzt", "showAutoCheckUpdateDialog protocol.lastVesionNum="
					+ protocol.lastVesionNum);
			Log.notice("hzt", "showAutoCheckUpdateDialog protocol.upgradeURL="
					+ protocol.upgradeURL);
			if (protocol.bUpgrade) {
				Log.notice("hzt", "showAutoCheckUpdateDialog myVersionDialog="
						+ myVersionDialog);
				// Either way a fresh dialog is built and shown. An old one still showing is
				// dismissed first, so only one upgrade dialog is visible.
				if (myVersionDialog == null) {
					myVersionDialog = new UpgradeDialog(engine.getActivity(), protocol);
					myVersionDialog.show();
				} else if (myVersionDialog != null) {
					if (myVersionDialog.isShowing()) {
						myVersionDialog.dismiss();
						myVersionDialog = null;
					}
					myVersionDialog = new UpgradeDialog(engine.getActivity(), protocol);
					myVersionDialog.show();
				}
			}
		}

	}

	/**
	 * 显示耗时
	 * 
	 * @param resId
	 *            提示信息
	 * @param indeterminate
	 *            indeterminate
	 * @param cancelable
	 *            cancelable
	 */
	public void showInProgress(int resId, boolean indeterminate,
			boolean cancelable) {
		// Returns without a dialog when the view is not created yet, because the string is
		// resolved through the view's context.
		if (getView() == null || getView().getContext() == null)
			return;

		showInProgress(getView().getContext().getString(resId), indeterminate,
				cancelable);
	}

	/**
	 * 显示耗时
	 * 
	 * @param message
	 *            提示
	 */
	public void showInProgress(String message, boolean indeterminate,
			boolean cancelable) {
		try {
			// The dialog is built once with the current activity and reused by every screen until
			// it is cancelled or dismissed. Exceptions while setting it up or showing it are
			// ignored.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog
						.setOnCancelListener(new ProgressCancelListener(this));
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(indeterminate);
			mProgressDialog.setCancelable(cancelable);
			// Outside touches never cancel. With cancelable set, back still can, which runs
			// ProgressCancelListener.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	public void showNotifiyDialog(int resId) {
		new AlertDialog.Builder(getActivity())
		.setTitle(StringRes.tip).setMessage(resId)
				.setNegativeButton(StringRes.confirm, null).show();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param message
	 *            提示
	 */
	public void showNotifiyDialog(String message) {
		new AlertDialog.Builder(getActivity())
		.setTitle(StringRes.tip).setMessage(message)
				.setNegativeButton(StringRes.confirm, null).show();
	}

	/**
	 * 显示离线提示
	 */
	public void showNotifiyKickOut() {
		// The time is formatted with month and day markers, e.g. 03月05日 14:30, and inserted into
		// the kick_out_question text.
		String date = CqUtils.formatDateWithPattern(new Date(),
				"MM月dd日 HH:mm");
		// A new dialog is built only when none is showing, so repeated kick-outs do not stack. It
		// cannot be cancelled and closes only through its button, which runs
		// KickoutConfirmListener.
		if (kickoutDialog == null || !kickoutDialog.isShowing())
			kickoutDialog = new AlertDialog.Builder(getActivity())
					.setMessage(getString(StringRes.kick_out_question, date))
					.setPositiveButton(StringRes.iknow,
							new KickoutConfirmListener(this)).setCancelable(false)
					.show();
	}

	public void showTipLoginOtherDevice( String deviceModel){
		// A null or empty device model shows nothing.
		if(null==deviceModel||"".equals(deviceModel)){
			return;
		}
		new AlertDialog.Builder(getActivity()).setMessage(
				getString(StringRes.other_device_login_tip,
						deviceModel))
				
				.setPositiveButton(StringRes.iknow,
						new OtherDeviceTipListener(this)).setCancelable(false)
				.show();
	}
	
	public void showTipRechargeSuccess(String info){
		// info is substituted into the mobile_recharge_success_tip text. The dialog cannot be
		// cancelled, and its button's listener does nothing beyond the close.
		new AlertDialog.Builder(getActivity()).setMessage(
				getString(StringRes.mobile_recharge_success_tip,info))
				.setPositiveButton(StringRes.iknow,
						new RechargeTipListener(this)).setCancelable(false)
				.show();
	}

}
