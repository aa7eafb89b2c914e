/*
 * Shows the user's chat topics in a list fed by the shared MessageManager, with a tip view used as
 * the list header, a popup menu opened from the top bar and a search bar whose results go into a
 * separate topics vector. onCreateView wires the views, adapter and listeners, and it must run
 * before refresh, setInCallMode or the search methods touch them. Deleting a topic that has a
 * server sync session takes two steps: onContextItemSelected stores pendingTopic and sends a
 * delete request, and handleMessage later removes the topic when the reply confirms it. Search
 * queries the message and topic tables of the SQLCipher database directly.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageResults;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.SessionKey;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.SyncSession;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class TopicListScreen extends BaseFragment {
	public static final String TAG = TopicListScreen.class.getCanonicalName();

	/**
	 * Menu ids take the values of their label string resources.
	 */
	public static final int MENU_SEND_MSG = StringRes.send_msg;

	public static final int MENU_SPEAK_PHONE_MODE = StringRes.speak_phone_mode;

	public static final int MENU_IN_CALL_MODE = StringRes.in_call_mode;

	public static final int MENU_FAVORITE = StringRes.favorite;

	public static final int MENU_DELETE_TOPICS = StringRes.delete_topics;

	Context context;

	TopBar topBar;

	ListView topicList;

	Button actionButton;

	MessageManager topicManager;

	private ContactCache contactManager;

	TopicListAdapter topicAdapter;

	private ImageView modeIcon;

	private ImageView msgIcon;

	private TextView modeText;

	EditText searchBar;

	Button clearSearchButton;

	PopupWindow popupMenu = null;

	/**
	 * Static, so every instance shares the handle fetched in onCreateView; searchTopics depends on
	 * it having been set there.
	 */
	private static SQLiteDatabase database;

	private View popupView = null;

	// part used for no avatar tip begin
	View noAvatarTip = null;
	private Button noAvatarSetButton = null;
	View tipDivider = null;
	View netTipView = null;
	View noAvatarTipLayout = null;
	// part used for no avatar tip end

	private TextView msgItemText = null;

	private int[] menuIds = new int[] { MENU_SEND_MSG, MENU_SPEAK_PHONE_MODE,
			MENU_FAVORITE, MENU_DELETE_TOPICS, };

	/**
	 * Topic whose server-side deletion is awaiting a reply; it is set in onContextItemSelected and
	 * read by handleDeleteSessionResult, which does nothing while it is null.
	 */
	private ChatTopic pendingTopic = null;

	TextView noSearchResultText = null;

	/**
	 * Search results, kept apart from the manager's topic list; created in onCreateView and
	 * rebuilt by searchTopics.
	 */
	public Vector<ChatTopic> topics = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.notice("LXC", "onCreateView");
		if (engine.getActivity() != null) {
			engine.getActivity().getWindow()
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		// The manager's topics are reset before the adapter below is built from getTopics, so the
		// list starts from the reset state.
		database = DatabaseHelper.getDatabase();
		topicManager = MessageManager.getInstance();
		topicManager.resetTopics();
		contactManager = ContactCache.getInstance();
		View v = inflater.inflate(LayoutRes.topic_list, container, false);
		context = v.getContext();
		topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(0);
		topBar.getTilte().setText(this.getString(StringRes.topic_tab_title));
		topBar.getActionBtn().setText(StringRes.more);
		topBar.getActionBtn().setOnClickListener(
				new TopBarMenuToggleListener(this));

		topicList = (ListView) v.findViewById(ResourceIds.topic_list);

		// Inflated without a parent; updateHeaderView later attaches it as the list header.
		noAvatarTip = inflater.inflate(
				LayoutRes.topic_list_item_no_avatar_tip, null);
		noAvatarTipLayout = noAvatarTip
				.findViewById(ResourceIds.no_avatar_tip_rl);

		noAvatarSetButton = (Button) noAvatarTip
				.findViewById(ResourceIds.no_avatar_to_set_btn);

		if (engine.isTeacherVersion()) {
			noAvatarSetButton
					.setText(StringRes.tip_setting_portrait_for_teacher);
		} else {
			noAvatarSetButton
					.setText(StringRes.tip_setting_portrait_for_parent);
		}

		tipDivider = noAvatarTip.findViewById(ResourceIds.tip_divider);

		netTipView = noAvatarTip.findViewById(ResourceIds.net_disconnect_tip_rl);

		noAvatarSetButton.setOnClickListener(new SendCommandClickListener(this));

		// Posting defers ListRefreshRunnable until after this method returns, when the adapter and
		// views set up below exist.
		postDeferredRefresh();
		topicAdapter = new TopicListAdapter(this, container.getContext(),
				topicManager.getTopics());
		topicAdapter.setSpeakMode(false);
		topicList.setAdapter(topicAdapter);
		topicList.setOnItemClickListener(new TopicListItemClickListener(this));
		// This must run before the mode and message texts are set below, because initPopupMenu is
		// what assigns modeIcon, modeText and msgItemText.
		initPopupMenu();
		this.registerForContextMenu(topicList);
		if (isHeadsetMode()) {
			modeIcon.setImageResource(DrawableResources.pop_menu_icon_headsetmode);
			modeText.setText(StringRes.in_call_mode);
		} else {
			modeIcon.setImageResource(DrawableResources.pop_menu_icon_speakmode);
			modeText.setText(StringRes.speak_phone_mode);
		}
		if (engine.isTeacherVersion()) {
			msgItemText.setText(StringRes.pop_menu_send_msg_notification);
		} else {
			msgItemText.setText(StringRes.pop_menu_send_msg_txt);
		}

		noSearchResultText = (TextView) v
				.findViewById(ResourceIds.no_search_result_tv);

		// Created before the search watcher is attached, since searchTopics clears and fills this
		// vector.
		this.topics = new Vector<ChatTopic>();
		searchBar = (EditText) v.findViewById(ResourceIds.topic_search_bar);
		searchBar.setText("");
		clearSearchButton = (Button) v
				.findViewById(ResourceIds.search_clear_btn);
		clearSearchButton.setVisibility(View.GONE);
		searchBar.addTextChangedListener(new TopicListSearchWatcher(this));
		clearSearchButton.setOnClickListener(new TopicListClearSearchListener(this));

		// Writes the session's current mode flag back through setInCallMode, which also redraws
		// the popup's mode icon and text.
		setInCallMode(UserDirectoryManager.getInstance().getSession()
				.isComplete());
		engine.requestRefresh();
		return v;
	}

	private void postRefreshOnNetChange(boolean isNetAvailable) {
		// The Handler binds to the calling thread's looper, so the visibility update runs after
		// this call returns, while refresh below runs at once.
		Handler handler = new Handler();
		Runnable run = new ListVisibilityRunnable(this, isNetAvailable);
		handler.post(run);
		refresh(false);
	}

	private void postDeferredRefresh() {
		Handler handler = new Handler();
		Runnable run = new ListRefreshRunnable(this);
		handler.post(run);
	}

	final void updateHeaderView() {
		// Adds the tip header only once. The adapter is detached first and set again afterwards,
		// because older ListView versions reject addHeaderView after an adapter is set.
		if (topicList.getHeaderViewsCount() <= 0) {
			if (topicList.getAdapter() != null) {
				topicList.setAdapter(null);
			}
			//HeaderView 增加提示框
			topicList.addHeaderView(noAvatarTip);
			topicList.setAdapter(topicAdapter);
		}
	}

	/**
	 * True when the session has an avatar bitmap or a non-empty avatar URL; a null URL and an
	 * empty one both count as no portrait.
	 */
	final boolean hasPortrait() {
		UserInfo session = UserDirectoryManager.getInstance().getSession();
		if (session.getAvatarBitmap() != null
				|| (session.getAvatarUrl() != null && !"".equals(session
						.getAvatarUrl()))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void netStateChange(boolean isNetAvailable) {
		Log.notice("dcc", "is net available " + isNetAvailable);
		postRefreshOnNetChange(isNetAvailable);
	}

	@Override
	public void handleMessage(Bundle bd) {
		Log.notice("dcc", "MessageListScreen handleMessage");
		Packet packet = (Packet) bd.get("pack");
		// Only MessageResults packets are acted on; any other packet in the bundle is ignored.
		if (packet instanceof MessageResults) {
			MessageResults pro = (MessageResults) packet;
			Log.notice("dcc",
					"DeleteMessageProtocol handleMessage pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo="
							+ pro.errorInfo);
			handleDeleteSessionResult(pro);
		}
	}

	private void handleDeleteSessionResult(MessageResults pro) {
		Log.notice("dcc", "dealDeleteSessionResult");
		// Each entry pairs a server session key with a result byte, and every entry is checked
		// against the one pendingTopic.
		if (pro.sessionResults != null) {
			for (Map.Entry<SessionKey, Byte> entry : pro.sessionResults
					.entrySet()) {
				SessionKey key = entry.getKey();
				byte value = entry.getValue();
				Log.notice(
						"dcc",
						"sessionID=" + key.sessionID + ", sessionType="
								+ key.sessionType + ", isDeleteSuccess = "
								+ value);
				UserInfo self = UserDirectoryManager.getInstance().getSession();
				long userId = self.getUserId();

				ChatTopic topic = pendingTopic;
				// With no pending topic the whole method returns, skipping any remaining entries.
				if (topic == null) {
					return;
				}
				SyncSession session = SyncSessionStore.getInstance()
						.findSessionByTopic(userId, topic.topicId);

				// The reply counts only if the pending topic's stored session matches both the
				// key's id and its type; a mismatch shows the failure toast and moves on to the
				// next entry.
				if (session != null && session.getIndex() == key.sessionID
						&& session.getType() == key.sessionType) {
					if (value == 0 || value == 3) {// 删除成功或者会话在服务器端不存在
						SyncSessionStore.getInstance().deleteSession(session);
						SyncSessionStore.getInstance().removeSession(session);
						this.topicManager.removeTopic(topic);
						refresh(false);
						Toast.makeText(context,
								StringRes.tip_delete_msg_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,
								StringRes.tip_delete_msg_failed,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, StringRes.tip_delete_msg_failed,
							Toast.LENGTH_SHORT).show();
					continue;
				}
			}
		}
	}

	/**
	 * Classifies d against today's midnight: 1 for today, 2 for up to one day before midnight, 3
	 * for up to two days before, 4 for anything older. With midnight at 00:00, 10:00 today gives
	 * 1, 15:00 yesterday (9 hours back) gives 2, and noon two days ago (36 hours back) gives 3.
	 */
	public short getDateBucket(Date d) {
		Calendar c = Calendar.getInstance();
		// Keeps today's date and sets the hour, minute and second to zero to mark the start of
		// today.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		if (d.getTime() - c.getTimeInMillis() > 0
				&& d.getTime() - c.getTimeInMillis() < 1000 * 60 * 60 * 24) {
			return 1;
		} else if ((c.getTimeInMillis() - d.getTime() <= 1000 * 60 * 60 * 24)) {
			return 2;
		} else if ((c.getTimeInMillis() - d.getTime() <= 1000 * 60 * 60 * 24 * 2)) {
			return 3;
		} else {
			return 4;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	/**
	 * Sends a server delete for the topic's sync session and returns silently when offline or when
	 * the topic has no session. The reply arrives through handleMessage, so the caller must set
	 * pendingTopic first.
	 */
	public void requestDeleteSession2(ChatTopic topic) {
		Log.notice("dcc", "requestDeleteSession() TopicScreen");
		if (!this.checkNetConnected()) {
			return;
		}
		UserInfo self = UserDirectoryManager.getInstance().getSession();
		long userId = self.getUserId();

		SyncSession session = SyncSessionStore.getInstance()
				.findSessionByTopic(userId, topic.topicId);
		if (session == null) {
			return;
		}
		// The key is built from the sync session's index and type, the same pair that
		// handleDeleteSessionResult compares against the reply.
		SessionKey sessionKey = new SessionKey();
		sessionKey.sessionID = session.getIndex();
		sessionKey.sessionType = session.getType();
		SessionKey[] request = new SessionKey[1];
		request[0] = sessionKey;
		MessageResults pro = new MessageResults();
		pro.command = Commands.MESSAGE_DELETE;
		pro.sessions = request;
		byte[] bs = pro.encode();
		if (bs != null) {
			engine.enqueue(new ServiceRequest(
					1, 0, bs));
		}
	}

	/**
	 * Refills topics with the topics whose text messages or names contain s, then sorts them; a
	 * null or empty s leaves the vector empty.
	 */
	public void searchTopics(String s) {
		topics.clear();
		if (s == null || s.equals("")) {
			return;
		}
		UserInfo self = UserDirectoryManager.getInstance().getSession();
		long userId = self.getUserId();
		// Single quotes are removed because the term is placed directly inside the quoted LIKE
		// pattern; it's becomes the pattern %its%.
		String inStr = s.replace("'", "");
		// Matches only messages of content type 1 that belong to the current user.
		String sql_msg = "message_content like '%" + inStr
				+ "%' and message_content_type=1 " + " and userId=" + userId;
		String[] colums = { "message_topic_id",
				"message_content",
				"message_id",
				"message_recive_time" };
		Cursor cursor = database.query("message_table", colums,
				sql_msg, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long topic_id = cursor.getLong(cursor
					.getColumnIndex("message_topic_id"));
			String content = cursor.getString(cursor
					.getColumnIndex("message_content"));
			long lastMsgId = cursor.getLong(cursor
					.getColumnIndex("message_id"));
			String timeText = cursor
					.getString(cursor
							.getColumnIndex("message_recive_time"));
			Date date = CqUtils.parseDate(timeText, "yyyy-MM-dd HH:mm:ss");
			ChatTopic topic = this.topicManager.getTopicById(topic_id);
			// Only the first matching message per topic is used. The shared ChatTopic from the
			// manager is overwritten so the row shows the match: subject, message id and time come
			// from that message, and itemCount becomes 1.
			if (topic != null && !(topics.contains(topic))) {
				topic.lastItemId = lastMsgId;
				topic.itemCount = 1;
				topic.subject = content;
				topic.firstTime = date;
				topics.add(this.topicManager.getTopicById(topic_id));
			}
			cursor.moveToNext();
		}
		cursor.close();
		// search topics by topic name
		String[] colums2 = { "topic_id" };
		// This second pass matches topic names; topics already found through a message keep their
		// message match.
		String sql_contact = "topic_name" + " like '%"
				+ inStr + "%' and userId=" + userId;
		Cursor cursor2 = database.query("topic_table", colums2,
				sql_contact, null, null, null, null, null);
		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			long topic_id = cursor2.getLong(cursor2
					.getColumnIndex("topic_id"));
			ChatTopic topic = this.topicManager.getTopicById(topic_id);
			if (topic != null && !topics.contains(topic)) {
				// A name match is listed only when the topic has at least one item; its last item
				// supplies the subject, itemCount takes that item's msgType, and lastItemId is set
				// to -1.
				if (topic.items.size() >= 1) {
					MessageItem item = topic.items.get(topic.items.size() - 1);
					topic.lastItemId = -1L;
					topic.itemCount = item.msgType;
					topic.subject = item.text;
					topic.firstTime = topic.lastTime;
					topics.add(this.topicManager.getTopicById(topic_id));
				}
			}
			cursor2.moveToNext();
		}
		cursor2.close();
		// Both passes append in cursor order, so the final order comes only from
		// MessageTimeComparator.
		this.sortTopics(topics);
	}

	public void sortTopics(Vector<ChatTopic> list) {
		Collections.sort(list, new MessageTimeComparator(this));
	}

	/**
	 * Stores the mode in the session's complete flag, which isHeadsetMode reads back, and sets the
	 * popup's mode icon and text to match; modeIcon and modeText must already exist.
	 */
	public void setInCallMode(boolean isInCallMode) {
		if (isInCallMode) {
			modeIcon.setImageResource(DrawableResources.pop_menu_icon_headsetmode);
			modeText.setText(StringRes.in_call_mode);
			UserDirectoryManager.getInstance().getSession()
					.setComplete((true));
		} else {
			modeIcon.setImageResource(DrawableResources.pop_menu_icon_speakmode);
			modeText.setText(StringRes.speak_phone_mode);
			UserDirectoryManager.getInstance().getSession()
					.setComplete((false));
		}
	}

	public boolean isHeadsetMode() {
		return UserDirectoryManager.getInstance().getSession()
				.isComplete();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Item ids 1 to 3 are the ones added in onCreateContextMenu.
		ChatTopic topic = (ChatTopic) topicAdapter.getItem(info.position);
		switch (item.getItemId()) {
		case 1: {
			UserInfo self = UserDirectoryManager.getInstance().getSession();
			long userId = self.getUserId();
			SyncSession session = SyncSessionStore.getInstance()
					.findSessionByTopic(userId, topic.topicId);
			// Without a sync session the topic exists only locally and is removed at once;
			// otherwise pendingTopic is set before the request so that the reply can be matched to
			// it.
			if (session == null) {
				this.topicManager.removeTopic(topic);
				this.refresh(false);
			} else {
				pendingTopic = topic;
				this.requestDeleteSession2(topic);
			}
			break;
		}
		case 2:
			topicManager.pinTopic(topic);
			this.refresh(false);
			break;
		case 3:
			this.topicManager.unpinTopic(topic);
			this.refresh(false);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ChatTopic topic = (ChatTopic) topicAdapter.getItem(info.position);
		menu.setHeaderTitle(topic.getDisplayName(view
				.getContext()));
		menu.add(0, 1, 0, StringRes.delete_topic);
		// A topic with dayType 5 is treated as pinned and is offered unpinning. Other topics are
		// offered pinning only while fewer than 3 are pinned, so with 3 pinned an unpinned topic
		// gets only the delete option.
		if (this.topicManager.getTopCount() < 3
				&& topic.dayType != 5) {
			menu.add(0, 2, 0, StringRes.set_to_top);
		} else if (topic.dayType == 5) {
			menu.add(0, 3, 0, StringRes.set_to_normal);
		}
	}

	public void initPopupMenu() {
		// Assigns msgIcon, modeIcon, modeText and msgItemText, which onCreateView and
		// setInCallMode use afterwards; each of the four rows gets its own PopMenuClickListener.
		popupView = LayoutInflater.from(engine.getActivity()).inflate(
				LayoutRes.pop_menu, null);
		((LinearLayout) popupView.findViewById(ResourceIds.pop_menu_item_msg))
				.setOnClickListener(new PopMenuClickListener(this));
		((LinearLayout) popupView
				.findViewById(ResourceIds.pop_menu_item_favorite))
				.setOnClickListener(new PopMenuClickListener(this));
		((LinearLayout) popupView
				.findViewById(ResourceIds.pop_menu_item_speakmode))
				.setOnClickListener(new PopMenuClickListener(this));
		((LinearLayout) popupView
				.findViewById(ResourceIds.pop_menu_item_batchdel))
				.setOnClickListener(new PopMenuClickListener(this));
		msgIcon = (ImageView) popupView
				.findViewById(ResourceIds.pop_menu_item_msg_iv);
		if (engine.isTeacherVersion()) {
			msgIcon.setImageResource(DrawableResources.pop_menu_icon_msg_notification);
		} else {
			msgIcon.setImageResource(DrawableResources.pop_menu_icon_msg);
		}
		modeIcon = (ImageView) popupView
				.findViewById(ResourceIds.pop_menu_mode_icon);
		modeText = (TextView) popupView
				.findViewById(ResourceIds.pop_menu_mode_text);

		msgItemText = (TextView) popupView
				.findViewById(ResourceIds.pop_menu_item_msg_tv);
		if (popupMenu == null) {
			// Measuring with 0 specs (UNSPECIFIED) gives the content's natural size, which becomes
			// the popup's fixed width and height; the window is built only when none exists yet.
			popupView.measure(0, 0);
			int w = popupView.getMeasuredWidth();
			int h = popupView.getMeasuredHeight();
			popupMenu = new PopupWindow(popupView, w, h, true);
			// An empty background drawable is set because older PopupWindow versions dismiss on an
			// outside touch or back press only when a background exists.
			popupMenu.setBackgroundDrawable(new BitmapDrawable());
		}
		popupMenu.setOutsideTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setOnDismissListener(new PopupDismissListener(this));
	}

	@Override
	public void refresh(boolean switchedTab) {
		Log.notice("peng", "refresh");
		// topicList is null until onCreateView runs, so this guard skips calls that arrive
		// earlier. The adapter is handed the manager's current list each time, not only notified.
		if (topicList != null) {
			Log.notice("peng", "notifyDataSetChanged");
			topicAdapter.setMessages(topicManager.getTopics());
			topicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dismissing here keeps a showing popup from outliving the fragment's activity window.
		if (popupMenu != null) {
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the text also notifies the search watcher added in onCreateView, and the
		// no-result message is hidden.
		if (searchBar != null && noSearchResultText != null) {
			searchBar.setText("");
			noSearchResultText.setVisibility(View.GONE);

		}
	}

}
