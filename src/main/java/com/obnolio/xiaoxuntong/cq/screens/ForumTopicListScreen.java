/*
 * Shows one forum's topics in a pull-to-refresh list and keeps them in step with the server
 * through a two-step exchange: a topic-list request returns per-topic operations, the ids to fetch
 * are gathered into ForumStore, a details request fetches those topics, and the reply is saved to
 * the store and reloaded into the adapter. Every request is an encoded packet passed to
 * engine.enqueue, and every reply comes back through handleMessage, which dispatches on packet
 * type and on the mode byte (1 for refresh, 2 for next page). Actions that wait for a reply, such
 * as posting or deleting a comment or deleting a topic, first record their target in the selected
 * index and id fields and in pendingComment, and handleMessage reads those fields back, so they
 * must not change between request and reply. Paging assumes pages of ten topics: the footer and
 * scroll-triggered loading act only when the topic count is a positive multiple of ten.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ForumCommentOperation;
import com.obnolio.protocol.CommentIdRequest;
import com.obnolio.protocol.CommentRequest;
import com.obnolio.protocol.ForumTopicList;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.Topic;
import com.obnolio.protocol.ForumTopicOperation;
import com.obnolio.protocol.TopicIdRequest;
import com.obnolio.protocol.TopicListResponse;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.cq.forum.Post;
import com.obnolio.xiaoxuntong.cq.forum.adapter.ForumTopicAdapter;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;
import com.obnolio.xiaoxuntong.cq.widget.ActionCallback;
import com.obnolio.xiaoxuntong.cq.widget.DismissCallback;
import com.obnolio.xiaoxuntong.cq.widget.MSEditText;
import com.obnolio.xiaoxuntong.cq.widget.OnScrollListener;
import com.obnolio.xiaoxuntong.cq.widget.PullToRefreshListView;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.widget.TopicListFooterView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ForumTopicListScreen extends BaseFragment implements
		View.OnClickListener, OnScrollListener, DismissCallback, ActionCallback {

	private Context context;

	PullToRefreshListView listView = null;
	private ForumTopicAdapter adapter = null;
	private LinearLayout emptyLayout;
	TopicListFooterView footerView = null;
	private TextView emptyDescriptionView;
	private TextView unreadNoticeView;
	private ImageView unreadTopicIcon;

	/**
	 * Singleton store holding the current forum id, the in-memory topic list and the id lists
	 * filled by collectTopicIds; refreshNoticeComment fetches it again before use.
	 */
	ForumStore topicManager = null;

	// Delete comment pop window
	PopupWindow deleteCommentPopup = null;
	private View deleteCommentView = null;
	
	private PopupWindow pendingPopup = null;
	private View pendingPopupView = null;
	
	PopupWindow photoPopup = null;
	private View photoPopupView = null;
	/**
	 * Absolute path of the file the camera is told to write to; set by takePhotoUri, saved to
	 * preferences in onPause and handed to the engine when the camera result arrives.
	 */
	private String photoPath = null;
	Uri photoUri;
	
	private UserInfo currentUser = null;

	View replyLayout;
	MSEditText replyInput = null;
	private Button deleteButton = null;
	/**
	 * Comment being composed in the reply bar; built by showReplyLayout and completed with the
	 * server-assigned id when the CommentRequest reply succeeds.
	 */
	ForumComment pendingComment = null;

	/**
	 * Selection fields are written when an action starts and read in handleMessage when its reply
	 * arrives; -1 means nothing is selected, and failed replies reset them to -1.
	 */
	private int selectedTopicIndex = -1;
	private int selectedCommentIndex = -1;
	long selectedCommentId = -1L;
	long selectedTopicId = -1L;

	/**
	 * Text that onContextItemSelected puts on the clipboard.
	 */
	String copiedText;
	/**
	 * Lets onCreateContextMenu add the copy item once; it is cleared as soon as the menu is built.
	 */
	private boolean copyMenuEnabled = false;
	/**
	 * Set by onDismiss so the next context menu request adds no items; onCreateContextMenu clears
	 * it again on that request.
	 */
	boolean suppressCopyMenu = false;
	/**
	 * Progress marker written by the loading code: 1 refresh requested, 2 next page requested, 3
	 * refresh finished, 4 next page finished or nothing more, 5 server error.
	 */
	int loadMode = 0;

	/**
	 * Gate for scroll-triggered paging: onScroll clears it before starting a load, and
	 * onMoreLoaded or a successful TopicListResponse sets it again, so one scroll burst starts at
	 * most one load.
	 */
	private boolean canLoadMore = true;

	/**
	 * Last scroll state from onScrollStateChanged; onScroll uses it to ignore the calls made while
	 * the list is idle, such as after a data change.
	 */
	private int scrollState = 0;

	/**
	 * Time of the latest startTimer call; each call overwrites it and posts a delayed message
	 * carrying the same value.
	 */
	long timerStart;

	Handler refreshHandler = new MainHandler(this);

	private SharedPreferences prefs;

	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Logs creation, then sets the keyboard to start hidden and to resize the window so the
		// reply bar stays above the keyboard when it opens.
		Log.notice("dcc", "ForumTopicListScreen onCreateView()");
		// Need to change the mode of keyboard,when keyboard show in this
		// ForumTopicList.
		if (engine.getActivity() != null) {
			engine.getActivity().getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		View root = inflater.inflate(
				LayoutRes.forum_topic_list,
				container, false);
		context = root.getContext();

		// Store and session user are read before any listener is set, because the click handlers
		// and onCommentClicked depend on both.
		topicManager = ForumStore.getInstance(); 
		currentUser = UserDirectoryManager.getInstance().getSession();

		TopBar topbar = (TopBar) root.findViewById(ResourceIds.top_bar);
		topbar.setMode(1);
		topbar.getTilte().setText(topicManager.getTitle());
		topbar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_publish);
		topbar.getRightBtn().setText(StringRes.text_forum_topic_publish);
		topbar.getRightBtn().setVisibility(View.VISIBLE);

		topbar.getLeftBtn().setOnClickListener(new ForumTopicListBackClickListener(this));
		topbar.getRightBtn().setOnClickListener(new ForumTopicListPublishClickListener(this));

		unreadNoticeView = (TextView) topbar
				.findViewById(ResourceIds.mNotifyCommentNum);
		unreadTopicIcon = (ImageView) topbar
				.findViewById(ResourceIds.unReadTopic_iv);

		listView = (PullToRefreshListView) root
				.findViewById(ResourceIds.pull_listview);
		listView.getHeaderBackgroundView().setOnClickListener(
				new BackgroundChangeClickListener(this));

		listView.setMovedListener(this);
		emptyLayout = (LinearLayout) root
				.findViewById(ResourceIds.empty_ll);
		emptyDescriptionView = (TextView) emptyLayout
				.findViewById(ResourceIds.empty_description_tv);

		// Header shows the bundled forum background until refreshHeaderBackground replaces it.
		showDefaultHeaderBackground();

		// No adapter yet; showTopics attaches one once data is loaded from the server or the
		// store.
		listView.setAdapter(null);
		listView.setForumOnScrollListener(this);
		// The first entry into the forum shows a loading message and clears the store flag, so
		// later re-creations show the shorter refreshing tip instead.
		if (topicManager.isNeedRefresh()) {// 用户第一次进入，显示进度条
			this.showInProgress(StringRes.class_forumlist_loading, true,
					true);
			topicManager.setNeedRefresh(false);
		} else {
			this.showInProgress(StringRes.refreshing_tip, true, true);
		}
		// Message 2 goes to the main handler only after the progress indicator is up, so the load
		// it leads to runs behind the indicator.
		refreshHandler.sendEmptyMessage(2);

		replyLayout = root
				.findViewById(ResourceIds.reply_comment_pop_window_layout);
		// 拍照后照片的路径保存在此SharedPreferences中
		prefs = root.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);

		return root;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back from hidden re-renders rows, since the shared topic list may have changed
		// while another screen was shown.
		if (!hidden && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		SharedPreferences.Editor editor;
		// Only a pending camera path is saved; commit writes the "path" key synchronously before
		// the pause continues.
		if (photoPath != null) {
			editor = prefs.edit();
			Log.notice("dcc", "onPause: photoPath 2" + photoPath);
			editor.putString("path", photoPath);
			editor.commit();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.notice("dcc", "TopicList onResume adapter" + listView.getAdapter());
		// Notice strip and unread badges are rebuilt on each resume, because other screens can
		// change notice read state.
		refreshNoticeComment();
		 showUnReadNotice();
	}

	@Override
	public void refresh(boolean refreshFlag) {
		 refreshNoticeComment();
		 mergeNoticeComments();
		 showUnReadNotice();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void showInProgress(int msgId, boolean cancelable,
			boolean isProgress) {
		// Resolves the string resource and passes it to the String overload.
		this.showInProgress(getString(msgId), cancelable, isProgress);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The copy item is offered once per enable, and a dismissal in between (suppressCopyMenu)
		// swallows one request instead.
		if (copyMenuEnabled && !suppressCopyMenu) {
			menu.setHeaderTitle(getString(StringRes.copy_text));
			menu.add(0, 1, 0, getString(StringRes.copy));
			copyMenuEnabled = false;
		} else {
			suppressCopyMenu = false;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Writes copiedText to the clipboard whatever item was chosen, then lets the base class
		// finish handling the selection.
		ClipboardManager clipboard = (ClipboardManager) getActivity()

		.getSystemService(Context.CLIPBOARD_SERVICE);

		clipboard.setText(copiedText);

		return super.onContextItemSelected(item);
	}
	  
	/**
	 * Linear scan by comment id, used to keep mergeNoticeComments from adding a comment a topic
	 * already holds; an empty list returns false.
	 */
	private boolean containsComment(long commentId,
			List<ForumComment> commentList) {
		boolean containComment = false;
		for (int i = 0; i < commentList.size(); i++) {
			ForumComment comment = commentList.get(i);
			if (comment.getCommentId() == commentId) {
				containComment = true;
				break;
			}
		}
		return containComment;
	}

	boolean checkEmptyMessage(String textMsg) {
		// Strips every whitespace character, so input such as "  \n\t" leaves "" and is reported
		// empty with a toast; any other character makes the text count as non-empty.
		String s = Pattern.compile("\\s").matcher(textMsg).replaceAll("");
		boolean isEmpty = false;
		if (s.equalsIgnoreCase("")) {
			Toast.makeText(engine.getActivity(), StringRes.empty_msg_alarm,
					Toast.LENGTH_SHORT).show();
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Rebuilds the store's three id lists from one topic-list reply: topics whose oper is 2 go to
	 * the deleted list, all other topics go to the pending list, and comments with oper 2 inside
	 * those topics go to the deleted-comment list. Comment operations of deleted topics are
	 * skipped. For example, operations (5, oper 2) and (7, oper 1, comments [(30, oper 2)]) give
	 * deleted topics [5], pending [7], deleted comments [30] and return {7}.
	 */
	private long[] collectTopicIds(List<ForumTopicOperation> topicList) {
		// Lists are cleared first so the result reflects only this reply and not a previous
		// refresh or page.
		topicManager.getDeletedTopicIds().clear();
		topicManager.getPendingIds().clear();
		topicManager.getDeletedCommentIds().clear();
		int size = topicList.size();
		Log.notice("dcc", "list.size()=" + size);
		List<ForumCommentOperation> commentList;
		for (int i = 0; i < topicList.size(); i++) {
			if (topicList.get(i).oper == 2) {
				topicManager.getDeletedTopicIds().add(topicList.get(i).id);
			} else {
				topicManager.getPendingIds().add(topicList.get(i).id);
				commentList = topicList.get(i).comments;
				for (int j = 0; j < topicList.get(i).comments.size(); j++) {
					ForumCommentOperation comment = commentList.get(j);
					if (comment.oper == 2) {
						topicManager.getDeletedCommentIds().add(comment.id);
					}
				}
			}
		}

		int addSize = topicManager.getPendingIds().size();
		Log.notice("dcc", "manager.getAddTopicIds().size()=" + addSize);
		// The returned array copies the pending ids in reply order and is empty when every
		// operation was a deletion.
		long[] topicIdArray = new long[addSize];
		for (int n = 0; n < topicManager.getPendingIds().size(); n++) {
			topicIdArray[n] = topicManager.getPendingIds().get(n);
		}
		return topicIdArray;
	}

	/**
	 * Click on a topic (commentIndex -1) or on one of its comments: the user's own comment opens
	 * the delete popup, anyone else's comment or the topic itself opens the reply bar.
	 * selectedTopicIndex is set here for both cases and later used by the comment reply.
	 */
	void onCommentClicked(int topicIndex, int commentIndex) {
		ForumTopic topic = topicManager.getTopics().get(topicIndex);
		selectedTopicIndex = topicIndex;

		if (commentIndex == -1) {
			// Reply topic
			showReplyLayout(topicIndex, -1);
		} else {
			// Reply comment
			ForumComment comment = topic.getComments().get(commentIndex);
			selectedCommentIndex = commentIndex;

			// Ownership is decided by comparing the comment author id with the session user id.
			if (comment.getAuthorId() == currentUser.getUserId()) {
				Log.notice("dcc",
						"checkPopupWindowToShow comment.getId()="
								+ comment.getCommentId());
				showDeleteCommentPopup(comment.getCommentId());
			} else {
				showReplyLayout(topicIndex, commentIndex);
			}
		}
	}

	/**
	 * Builds a COMMENT packet for the current forum; commentId is 0 for a reply to the topic or
	 * the id of the comment being answered. If encoding returns null, nothing is sent and no reply
	 * will arrive.
	 */
	final void publishComment(long topicId, long commentId, String text) {
		Log.notice("dcc", "publishComment()");
		CommentRequest request = new CommentRequest();
		request.command = Commands.COMMENT;
		request.forumId = topicManager.getForumId();
		request.topicId = topicId;
		request.commentId = commentId;
		request.text = text;
		byte[] data = request.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0, data);
			engine.enqueue(req);
		}
	}

	/**
	 * Sends COMMENT_DELETE for one id; on success handleMessage removes the comment at
	 * selectedCommentIndex, so that index must still point at this comment.
	 */
	void deleteComment(long commentId) {
		Log.notice("dcc", "deleteComment()");
		Log.notice("dcc", "deleteComment commentId =" + commentId);

		CommentIdRequest request = new CommentIdRequest();
		request.command = Commands.COMMENT_DELETE;
		request.commentId = commentId;
		byte[] data = request.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0, data);
			engine.enqueue(req);
		}
	}

	/**
	 * Stores the fetched topics, lets the store drop pending topics, then reloads either the full
	 * list (refresh) or the next page into memory; the caller redraws afterwards.
	 */
	private void replaceTopics(List<Topic> topicList, boolean refresh) {
		Log.notice("dcc", "replaceData");
	 
		topicManager.saveTopics(topicList);
		topicManager.deletePendingTopics();

		if (refresh) {
			topicManager.loadTopics();
		} else {
			topicManager.loadMoreTopics();
		}

	}

	/**
	 * Asks for the topic operations of a page. Refresh anchors on getRefreshTopicId; paging
	 * anchors on the id of the last topic in memory, so the list must not be empty when refresh is
	 * false (onScroll only calls it when the count is positive).
	 */
	void requestTopicIds(boolean refresh) {
		Log.notice("dcc", "refreshTopicIds()");
		loadMode = refresh ? 1 : 2;
		ForumTopicList request = new ForumTopicList();
		request.command = Commands.FORUM_TOPIC_LIST;
		request.forumId = topicManager.getForumId();
		request.mode = refresh ? (byte) 1 : (byte) 2;

		request.topicId = refresh ? getRefreshTopicId() : topicManager
				.getTopics().get(topicManager.getTopics().size() - 1).getId();
		byte[] data = request.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0, data);
			engine.enqueue(req);
		}
	}

	/**
	 * Sends TOPIC_DELETE; the reply handler removes the topic at selectedTopicIndex, which
	 * createDeleteTopicDialog sets together with selectedTopicId.
	 */
	void deleteTopic2(long topicId) {
		Log.notice("dcc", "deleteTopic()");
		TopicIdRequest request = new TopicIdRequest();
		request.command = Commands.TOPIC_DELETE;
		request.topicId = topicId;
		byte[] data = request.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0, data);
			engine.enqueue(req);
		}
	}

	/**
	 * Second step of a load: if any topic ids are pending, their details are requested and the
	 * reply finishes the load; if none are, the store drops pending topics and the page is shown
	 * from the store right away.
	 */
	private void refreshTopicList(List<ForumTopicOperation> list, boolean refresh) {
		Log.notice("dcc", "refreshTopicList");
		// Collect IDs of all the pending topics and comments with operation.
		long[] topicIdArray = collectTopicIds(list);
		if (topicIdArray != null && topicIdArray.length > 0) {
			requestTopicInfos(topicIdArray, refresh);
		} else {
			topicManager.deletePendingTopics();
			// Load topics from data store.
			topicManager.loadTopics();
			// Show page
			showTopics();
		}
	}

	/**
	 * Entry point for a pull-to-refresh or first load. Online it starts the server exchange;
	 * offline it shows what the store already holds and posts the same delayed message 0 that a
	 * finished refresh posts in handleMessage.
	 */
	void loadTopics(boolean refresh) {
		if (CqUtils.isNetworkAvailable(engine.getActivity())) {
			requestTopicIds(refresh);
		} else {
			// Make Toast:Network disconnected
			topicManager.loadTopics();
			Toast.makeText(engine.getActivity(),
					getString(StringRes.forum_refresh_page_net_disconn_tip),
					Toast.LENGTH_SHORT).show();
			// Show page
			showTopics();
			refreshHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * Sends TOPIC_DETAILS for the collected ids, reusing the response class as the request; the
	 * mode byte is echoed back so handleMessage can tell a refresh from a page.
	 */
	private void requestTopicInfos(long[] topicIdArray, boolean refresh) {
		Log.notice("dcc", "getTopicInfoList() topicIdArray.length"
				+ topicIdArray.length);
		TopicListResponse request = new TopicListResponse();
		request.command = Commands.TOPIC_DETAILS;
		request.mode = refresh ? (byte) 1 : (byte) 2;

		request.topicIds = topicIdArray;
		byte[] data = request.encode();
		if (data != null) {
			ServiceRequest req = new ServiceRequest(1, 0, data);
			engine.enqueue(req);
		}
	}

	/**
	 * Ends a next-page attempt that produced nothing: the toast tells a network failure from an
	 * empty page, and the footer goes back to its idle "more" state.
	 */
	private void showLoadMoreResult(boolean networkErr) {
		if (networkErr) {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.forum_get_next_page_net_disconn_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(engine.getActivity(), getString(StringRes.tip_no_more_data),
					Toast.LENGTH_SHORT).show();
		}

		footerView.setMoreTextContent(getString(StringRes.more));
		footerView.setProgressBarVisible(View.GONE);
		footerView.setSelfVisible(View.VISIBLE);
		listView.setFooterDividersEnabled(true);
	}
 
	/**
	 * Redraws the list from the store. The adapter is created once and kept; its listeners are set
	 * again on each call with this fragment as target.
	 */
	private void showTopics() {
		Log.notice("dcc", "showPage() TopicListManager.getInstance().getTopicList()="
						+ ForumStore.getInstance().getTopics().size());
		cancelInProgress();

		if (adapter == null) {
			adapter = new ForumTopicAdapter(engine.getActivity(), // context
					ForumStore.getInstance().getTopics()
			);

		}

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		adapter.setCommentClickListener(new IntPairListener(this));
		adapter.setDeleteListener(new IndexListener(this));
		adapter.setImageClickListener(new ForumTopicListImageClickListener(this));
		adapter.setUserClickListener(new AuthorSelectListener(this));
		
		adapter.setContentClickListener(new CommentPosCallback(this));
		adapter.setReplyListener(new TextCallback(this));

		listView.setOnRefreshListener(this);
		// The footer view is inflated once, and the footer count check keeps it from being added
		// to the list twice.
		if (footerView == null) {
			footerView = (TopicListFooterView) engine.getActivity()
					.getLayoutInflater()
					.inflate(
					LayoutRes.forum_pull_listview_footer, null);
		}

		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}
		footerView.setOnClickListener(new ForumTopicListLoadMoreClickListener(this));
		updateFooter();

		// With no topics the empty layout is shown, with a connection-failed text when offline and
		// an empty-forum text otherwise.
		if (topicManager.getTopics().size() <= 0) {

			emptyLayout.setVisibility(View.VISIBLE);
			if (!checkNetConnected(false)) {
				emptyDescriptionView
						.setText(StringRes.net_conn_failed_forum_tip);
			} else {
				emptyDescriptionView
						.setText(StringRes.empty_forum_topic_tip);
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
		}

		// Showing the list counts as reading it, so this forum's topic notices are marked read.
		ForumTopicNoticeDao.getInstance().markForumTopicNoticesRead(
				topicManager.getForumId());
	}

	/**
	 * Finishes a successful next page: reopens scroll paging, redraws rows, makes sure the footer
	 * is attached and recomputes its visibility.
	 */
	final void onMoreLoaded() {
		canLoadMore = true;
		adapter.notifyDataSetChanged();

		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}

		updateFooter();
	}

	/**
	 * The footer is shown only when the count is a positive multiple of ten. For example 20 topics
	 * shows it (20 % 10 == 0), while 23 or 0 hides it along with the divider.
	 */
	private void updateFooter() {
		int size = ForumStore.getInstance().getTopics().size();
		Log.notice("dcc", "formatFooter size = " + size
				+ "size % FORUM_DEF.TOPIC_PAGE_SIZE="
				+ (size % 10));
		// The footer is shown only when the last page is full (page size 10)
		if (size <= 0 || size % 10 != 0) {
			footerView.setSelfVisible(View.GONE);
			listView.setFooterDividersEnabled(false);

		} else {
			footerView.setMoreTextContent(getString(StringRes.more));
			footerView.setProgressBarVisible(View.GONE);
			footerView.setSelfVisible(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		}
	}

	/**
	 * Prepares pendingComment and opens the reply bar. A topic reply uses 0 for the replied
	 * comment and author, while a comment reply copies that comment's id and author, and both
	 * stamp the topic id and the current time.
	 */
	public void showReplyLayout(int topicIndex, int commentIndex) {
		Log.notice("dcc", "showReplyCommentLayout");
		ForumTopic topic = topicManager.getTopics().get(topicIndex);
		if (commentIndex == -1) {
			// Reply topic
			pendingComment = new ForumComment(0L,
					currentUser.getUserId(), currentUser.getUserName(), 0L, "",
					"", new Date());
		} else {
			// Reply comment
			ForumComment comment = topic.getComments().get(commentIndex);
			// selectedCommentId is set only for comment replies; topic replies leave the previous
			// value.
			pendingComment = new ForumComment(comment.getCommentId(),
					currentUser.getUserId(), currentUser.getUserName(),
					comment.getAuthorId(), comment.getAuthorName(), "",
					new Date());
			selectedCommentId = comment.getCommentId();
		}
		pendingComment.setTopicId(topic.getId());

		// 初始化组件
		replyInput = (MSEditText) replyLayout
				.findViewById(ResourceIds.input_ed);
		replyInput.setListener(new InputAppendListener(this));
		deleteButton = (Button) replyLayout
				.findViewById(ResourceIds.delete_btn);
		// The delete button appears only while the store reports syncing and the reply targets a
		// comment.
		if (ForumStore.getInstance().isSyncing()
				&& commentIndex != -1) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new HideKeyboardClickListener(this));
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		Button sendBtn = (Button) replyLayout
				.findViewById(ResourceIds.send_btn);
		sendBtn.setOnClickListener(new SendMessageClickListener(this));

		// EditText获得焦点，显示输入法
		replyInput.requestFocus();
		if (replyLayout.getVisibility() != View.VISIBLE) {
			replyLayout.setVisibility(View.VISIBLE);
		}
		openKeyboard();
	}

	/**
	 * The popup is built on first use and reused after that; selectedCommentId is updated on every
	 * call so the reused popup always refers to the latest comment.
	 */
	public void showDeleteCommentPopup(long commentId) {
		Log.notice("dcc", "showDeleteCommentUploadWindow commentId="
				+ commentId);
		selectedCommentId = commentId;
		if (deleteCommentPopup != null) {
			if (!deleteCommentPopup.isShowing()) {

				deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			deleteCommentView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.delete_comment_pop_window,
					null);
			Button deleteBtn = (Button) deleteCommentView
					.findViewById(ResourceIds.delete_btn);
			deleteBtn
					.setOnClickListener(new ForumTopicListDeleteCommentClickListener(this));
			Button close = (Button) deleteCommentView
					.findViewById(ResourceIds.cancel_btn);
			close.setOnClickListener(new ForumTopicListDeleteCommentCancelListener(this));

			deleteCommentPopup = new PopupWindow(engine.getActivity());
			deleteCommentPopup.setFocusable(true);
			// A non-null background is what lets a focusable PopupWindow close on an outside touch
			// or the back key.
			deleteCommentPopup.setBackgroundDrawable(new BitmapDrawable());
			deleteCommentPopup.setContentView(deleteCommentView);
			deleteCommentPopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			deleteCommentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			deleteCommentPopup.setAnimationStyle(Style.popuStyle);
			deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Same build-once pattern as the delete popup, offering camera, gallery and cancel choices.
	 */
	public void showPhotoPopup() {
		if (photoPopup != null) {
			if (!photoPopup.isShowing()) {
				photoPopup.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			photoPopupView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.upload_pop_window,
					null);
			TextView title = (TextView) photoPopupView
					.findViewById(ResourceIds.title_tv);

			title.setVisibility(View.VISIBLE);
			title.setText(StringRes.popwindow_get_photo_class_title_txt);

			Button cameraBtn = (Button) photoPopupView
					.findViewById(ResourceIds.camera_btn);
			cameraBtn.setOnClickListener(new ForumTopicListCameraClickListener(this));
			Button photoBtn = (Button) photoPopupView.findViewById(ResourceIds.photos_btn);
			photoBtn.setOnClickListener(new ForumTopicListGalleryClickListener(this));
			Button cancelBtn = (Button) photoPopupView
					.findViewById(ResourceIds.cancel_btn);
			cancelBtn.setOnClickListener(new ForumTopicListPhotoCancelListener(this));

			photoPopup = new PopupWindow(engine.getActivity());
			photoPopup.setFocusable(true);
			photoPopup.setBackgroundDrawable(new BitmapDrawable());
			photoPopup.setContentView(photoPopupView);
			photoPopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			photoPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			photoPopup.setAnimationStyle(Style.popuStyle);
			photoPopup.showAtLocation(engine.getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Safe to call whether or not the popup was ever built or is still showing.
	 */
	final void dismissPhotoPopup() {
		if (photoPopup != null && photoPopup.isShowing()) {
			photoPopup.dismiss();
		}
	}

	
	/**
	 * 拍照获得原始照片
	 */
	
	final Uri takePhotoUri() {
		// Returns null when the picture directory cannot be created; otherwise records photoPath
		// as a side effect, which onPause and onActivityResult read later.
		File photo = createPhotoFile();
		if (photo == null) {
			return null;
		}
		photoPath = photo.getAbsolutePath();
		return Uri.fromFile(photo);
	}

	/**
	 * 该函数为生成拍照原始图存放图片位置
	 * @return
	 */
	private File createPhotoFile() {
		// Target is the "MyCameraApp" folder under the shared Pictures directory; the folder is
		// created if missing.
		File imgDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		File image = null;
		// 创建目标文件夹
		if (!imgDir.exists() && !imgDir.mkdirs()) {
			Log.info("MyCameraApp", "failed to create directory");
			return image;
		}
		// File names have one-second resolution in the form IMG_yyyyMMdd_HHmmss.jpg, so two photos
		// in the same second get the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		image = new File(imgDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg");
		return image;
	}

	/**
	 * Anchor id for a refresh request. With more than ten topics it is the tenth topic's id, with
	 * one to ten it is the last one's id, and with none it is 0. For example 25 topics give the id
	 * at index 9, 4 topics the id at index 3.
	 */
	public long getRefreshTopicId() {
		int length = topicManager.getTopics().size();
		long topicId;
		if (length > 10) {
			topicId = topicManager.getTopics()
					.get(9).getId();
		} else if (length > 0 && length <= 10) {
			topicId = topicManager.getTopics().get(length - 1).getId();
		} else {
			topicId = 0;
		}
		Log.notice("dcc", "**getRefreshTopicId id=" + topicId);
		return topicId;
	}

	@Override
	public void onBack() {
		// Back closes the reply bar first; only when the bar is already hidden does it leave the
		// screen.
		toggleReplyLayout();
	}

	final void toggleReplyLayout() {
		// The keyboard is hidden on both paths; leaving switches the engine to state 97.
		if (replyLayout.getVisibility() == View.VISIBLE) {
			replyLayout.setVisibility(View.GONE);
			hiddenKeyboard();
		} else {
			hiddenKeyboard();
			engine.switchState(97);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Paging starts only when the last row is visible, the user is scrolling, the count is a
		// positive multiple of ten and no load is running; canLoadMore is cleared at once so later
		// scroll callbacks do not repeat the request.
		int size = topicManager.getTopics().size();
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && size > 0
				&& size % 10 == 0 && canLoadMore) {
			Log.notice("dcc", "******************loading more. time=" + new Date());
			canLoadMore = false;
			// 加载更多
			if (!checkNetConnected(false)) {
				int loadedCount = topicManager.loadMoreTopics();
				loadMode = 4;
				if (loadedCount == 0) {
					showLoadMoreResult(true);
				} else {
					onMoreLoaded();
				}
			} else {
				// 跳转到加载更多界面
				footerView.setMoreTextContent(getString(StringRes.text_loading));
				footerView.setProgressBarVisible(View.VISIBLE);
				startTimer();
				requestTopicIds(false);
			}
		}
	}
	
	/**
	 * A forum marked selected uses its locally stored background file; otherwise a non-empty
	 * background URL is loaded with the default image as placeholder, and with no URL the default
	 * is shown.
	 */
	final void refreshHeaderBackground() {
		ForumInfo forumInfo = ForumDao.getInstance().findForum(
				topicManager.getForumId());
		if (forumInfo.isSelected()) {
			showHeaderBackground(forumInfo);
		} else {
			if (forumInfo.getBackground() != null && !"".equals(forumInfo.getBackground())) {
				final ImageLoader bgLoader = new ImageLoader(engine.getActivity());
				bgLoader.loadImage(
						forumInfo.getBackground(),
						listView.getHeaderBackgroundView(), DrawableResources.class_forum_bg);
			} else {
				showDefaultHeaderBackground();
			}
		}
	}

	private void showDefaultHeaderBackground() {
		listView.getHeaderBackgroundView().setImageDrawable(
				getResources().getDrawable(
						DrawableResources.class_forum_bg));
	}

	/**
	 * Decodes the local file only while external storage is mounted; a missing or undecodable file
	 * makes decodeFile return null, which also falls back to the default.
	 */
	private void showHeaderBackground(ForumInfo forumInfo) {

		// Check SDCard status
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {

			Bitmap photoBmp = BitmapFactory.decodeFile(forumInfo
					.getBackgroundLocalPath());
			if (photoBmp != null) {
				listView.getHeaderBackgroundView().setImageBitmap(photoBmp);
			} else {
				showDefaultHeaderBackground();
			}
		} else {
			showDefaultHeaderBackground();
		}
	}

	/**
	 * Shows the strip for unread comment notices with their count and the first notice's getAuthor
	 * value loaded as the avatar image; with no unread notices the strip is hidden. The null check
	 * covers calls before the view exists.
	 */
	private void refreshNoticeComment() {
		topicManager = ForumStore.getInstance();
		List<Post> notices = ForumNoticeCommentDao.getInstance()
				.loadUnreadNotices(topicManager.getForumId());
		if (listView != null) {
			if (notices.size() > 0) {
				listView.setNoticeCommentLayoutVisible(View.VISIBLE);
				listView.setNoticeCommentText(notices.size());
				new ImageLoader(engine.getActivity()).loadImage(
						notices.get(0).getAuthor(),
						listView.getNoticeAvatarImageView(),
						DrawableResources.avatar_default_mid);
				listView.getNoticeCommentLayout().setOnClickListener(
						new SubmitClickListener(this));
			} else {
				listView.setNoticeCommentLayoutVisible(View.GONE);
			}
		}
	}

	// Add the not yet merged notice comments to their topics
	private void mergeNoticeComments() {
		List<Post> notices = ForumNoticeCommentDao.getInstance()
				.loadUnreadNotices(topicManager.getForumId());
		if (notices.size() > 0) {
			for (int i = 0; i < notices.size(); i++) {
				long topicId = notices.get(i).getStartTime();
				Post notice = notices.get(i);
				if (!notice.isRead()) {
					ForumComment comment = new ForumComment(
							notice.getReplyCount(), notice.getId(),
							notice.getTitle(), notice.getUpdateTime(),
							notice.getContent(), notice.getImageUrl(),
							notice.getDate());
					comment.setTopicId(topicId);
					topicManager.saveComment(comment);
					int size = topicManager.getTopics().size();
					for (int j = 0; j < size; j++) {
						ForumTopic topic = topicManager.getTopics().get(j);
						if (topicId == topic.getId()
								&& !containsComment(comment.getCommentId(),
										topic.getComments())) {
							topic.getComments().add(comment);
						}
					}
					notice.setRead(true);
				}
			}
		}
	}

	/**
	 * Badges apply only when more than one forum exists. The unread comment count takes
	 * precedence, and the unread topic icon is shown only when that count is zero and unread topic
	 * notices remain.
	 */
	private void showUnReadNotice() {
		Log.notice("dcc", "showUnReadNotice");
		if (ForumDao.getInstance().getForums().size() > 1) {
			long forumId = topicManager.getForumId();
			if (unreadNoticeView != null && unreadTopicIcon != null) {
				int unReadNoticeCount = ForumNoticeCommentDao.getInstance()
						.countUnreadByForum(forumId);
				Log.notice("dcc", "showUnReadNotice unReadNoticeCount="
						+ unReadNoticeCount);
				if (unReadNoticeCount > 0) {
					unreadNoticeView.setText(String.valueOf(unReadNoticeCount));
					unreadNoticeView.setVisibility(View.VISIBLE);
					unreadTopicIcon.setVisibility(View.GONE);
				} else {
					unreadNoticeView.setVisibility(View.GONE);
					int unReadTopicCount = ForumTopicNoticeDao.getInstance()
							.countUnreadTopicNotices(forumId);
					Log.notice("dcc", "showUnReadNotice unReadTopicCount="
							+ unReadTopicCount);
					if (unReadTopicCount > 0) {
						unreadTopicIcon.setVisibility(View.VISIBLE);
					} else {
						unreadTopicIcon.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	 
	@Override
	public void onAction() {
		startTimer();
		loadTopics(true);
	}

	final void startTimer() {
		Log.notice("dcc", "startTimer .");
		// Each call replaces timerStart, and the message posted 20000 ms later carries this call's
		// value in msg.obj.
		timerStart = System.currentTimeMillis();
		 
		Message msg = timerHandler.obtainMessage();
		msg.what = 0;
		msg.obj = timerStart;
		timerHandler.sendMessageDelayed(msg, 20000L);
	}

	/**
	 * Handler that receives the timer messages posted by startTimer.
	 */
	private Handler timerHandler = new TimeoutHandler(this);

	/**
	 * Records which topic is being deleted before showing the dialog, so the topic's index and id
	 * are both set before any delete request; the message warns about comments when the topic has
	 * any. show() returns the dialog already on screen.
	 */
	public Dialog createDeleteTopicDialog(final int index) {
		selectedTopicIndex = index;
		selectedTopicId = topicManager.getTopics().get(index).getId();
		String body = "";
		int commentSize = topicManager.getTopics().get(index).getComments()
				.size();
		if (commentSize > 0) {
			body = getString(StringRes.confirm_delete_topic_comment);
		} else {
			body = getString(StringRes.confirm_delete_topic);
		}

		return new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(body)
				.setPositiveButton(getString(StringRes.confirm),
						new RetryClickListener(this))
				.setNegativeButton(getString(StringRes.cancel),
						new ForumTopicListDeleteCancelListener(this)).show();
	}

	/**DismissCallback interface*/
	@Override
	public void onDismiss() {
		// A dismissal suppresses the next context menu once; onCreateContextMenu clears the flag
		// again.
		suppressCopyMenu = true;
	}

	/**HasClipboardText*/
	public boolean hasClipboardText() {

		// Uses the text clipboard service from the hosting activity.
		ClipboardManager clipboard = (ClipboardManager) this.getActivity()

		.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.hasText();
	}

	/**GetClipboardText*/
	public String getClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) this.getActivity()

		.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getText().toString();

	}

	private Dialog copyDialog;

	/**ShowCopyDialog*/
	public void showCopyDialog() {
		// A new dialog is built only when none is showing; back cannot cancel it, but a touch
		// outside can.
		if (copyDialog == null || !copyDialog.isShowing()) {
			String[] list = new String[1];
			list[0] = getString(StringRes.copy);
			copyDialog = new AlertDialog.Builder(this.getActivity()).setTitle(
					getString(StringRes.copy_text)).setItems(list,
					new CopyTextClickListener(this)).setCancelable(false).show();
			copyDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**HandleMessage*/
	@Override
	public void handleMessage(Bundle data) {
		Log.notice("dcc", "ForumTopicListScreen handleMessage");
		// 更新UI
		Packet protocol = (Packet) data
				.get("pack");

		if (protocol instanceof ForumTopicList) {
			ForumTopicList pro = (ForumTopicList) protocol;
			Log.notice("dcc", "pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);
			// A topic-list reply with error 0 either starts the details step or, when it holds no
			// operations, finishes the load from the store.
			if (pro.errorCode == 0) {
			
				if (pro.mode == 1) {
				
					Log.notice("dcc", "protocol.mode=" + pro.mode + "protocol.topics.="
									+ pro.topics.size() + ",protocol.topicId="  );
					if (pro.topics != null && pro.topics.size() > 0) {
						
						refreshTopicList(pro.topics, true);
					} else {
					
							loadMode = 3;
							topicManager.loadTopics();
							// 空论坛的提示
							if (topicManager.getTopics().size() <= 0) {
								Toast.makeText(engine.getActivity(), "班级论坛没有话题。请发布一个话题",
										Toast.LENGTH_SHORT).show();
							}
							showTopics();
					
					}

					 
					// After a refresh reply, message 0 goes to the main handler with a 500 ms
					// delay, as in the offline path of loadTopics.
					refreshHandler.sendEmptyMessageDelayed(
							0, 500);
				} else if (pro.mode == 2) {
					Log.notice("dcc", "Browse FORUM_BROWSE_NEXTPAGE protocol.topics.="
									+ pro.topics.size());
					// An empty next-page reply ends paging with the "no more data" result.
					if (pro.topics != null && pro.topics.size() > 0) {
						refreshTopicList(pro.topics, false);
					} else {
						loadMode = 4;
						showLoadMoreResult(false);
					}
				}
			} else {
				// On a server error the server's text is toasted and the progress indicator
				// closed.
				loadMode = 5;
				
					Toast.makeText(engine.getActivity(), pro.errorInfo,
							Toast.LENGTH_SHORT).show();
				
				this.cancelInProgress();
			}

		}
		else if (protocol instanceof TopicListResponse) {
			TopicListResponse pro = (TopicListResponse) protocol;
			Log.notice("dcc", "ForumGetTopicProtocol" + " pro.errorCode=" + pro.errorCode
							+ ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
		
				// Any successful details reply reopens scroll paging.
				canLoadMore = true;
				if (pro.mode == 1) {

					// A refresh with topics replaces store data first; without topics the store's
					// current content is shown as it is.
					if (pro.topics != null && pro.topics.size() > 0) {
				

						replaceTopics(pro.topics, true);
						showTopics();

					} else {
						topicManager.loadTopics();
						showTopics();
					}

					
					loadMode = 3;
					refreshHandler.sendEmptyMessageDelayed(
							0, 500);
				} else if (pro.mode == 2) {
					Log.notice("dcc", "GetTopic FORUM_BROWSE_NEXTPAGE protocol.mode="
									+ pro.mode + "protocol.topics.="
									+ pro.topics.size());
					// A next page with no topics leaves the footer as it was.
					if (pro.topics != null && pro.topics.size() > 0) {
						replaceTopics(pro.topics, false);

						onMoreLoaded();
					}
					loadMode = 4;
				}
			} else {
				loadMode = 5;
			
			}
			
		} 
		else if (protocol instanceof CommentRequest) {
			CommentRequest pro = (CommentRequest) protocol;
			Log.notice("dcc",
					"ForumPublishCommentProtocol" + " pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo="
							+ pro.errorInfo);
			if (pro.errorCode == 0) {

				Toast.makeText(engine.getActivity(), "评论成功",
						Toast.LENGTH_SHORT).show();
				Log.notice("dcc", "protocal.commentId" + pro.commentId);

				// The reply carries the new comment id, which is stamped on the pending comment
				// before it is saved and loaded into the topic at selectedTopicIndex.
				pendingComment.setCommentId(pro.commentId);

				topicManager.saveComment(pendingComment);

				ForumTopic topic = topicManager.getTopics().get(
						selectedTopicIndex);
				topic.setReadCount(2);

				topicManager.loadCommentInto(topic, pro.commentId);
				adapter.notifyDataSetChanged();

			} else {
				// On failure the pending comment and the topic selection are dropped, so a later
				// reply cannot reuse them.
				pendingComment = null;
				selectedTopicIndex = -1;
				Toast.makeText(engine.getActivity(), "评论失败",
						Toast.LENGTH_SHORT).show();
			}

		} else if (protocol instanceof CommentIdRequest) {
			CommentIdRequest pro = (CommentIdRequest) protocol;
			Log.notice("dcc",
					"ForumDeleteCommentProtocol" + " pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo="
							+ pro.errorInfo);
			if (pro.errorCode == 0) {
                 
				Toast.makeText(engine.getActivity(), "删除评论成功",
						Toast.LENGTH_SHORT).show();

				// The comment is removed from the store by id and from the in-memory topic by the
				// index recorded when it was clicked, so both must still refer to the same
				// comment.
				topicManager.deleteComment(selectedCommentId);
				topicManager.getTopics().get(selectedTopicIndex).getComments()
						.remove(selectedCommentIndex);
				adapter.notifyDataSetChanged();

			} else {
				selectedCommentId = -1L;
				selectedCommentIndex = -1;
			}

		} else if (protocol instanceof TopicIdRequest) {
			TopicIdRequest pro = (TopicIdRequest) protocol;
			Log.notice("dcc",
					"ForumDeletePublishProtocol" + " pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo="
							+ pro.errorInfo);
			if (pro.errorCode == 0) {
				// On success the topic is removed from the store by id and from the list by index,
				// both recorded by createDeleteTopicDialog.
				topicManager.deleteTopic(selectedTopicId);
				topicManager.getTopics().remove(selectedTopicIndex);
				adapter.notifyDataSetChanged();
			} else {
				selectedTopicIndex = -1;
				selectedTopicId = -1L;
				Toast.makeText(engine.getActivity(), "删除话题失败",
						Toast.LENGTH_SHORT).show();
			}

		} 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		Log.notice("dcc", "topiclist onActivityResult requestCode=" + requestCode);

		// Any returning activity closes the photo popup first.
		dismissPhotoPopup();

		// Request 100 is the camera result: the file written to photoPath is passed to the engine,
		// which then switches to state 69.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {

				engine.selectedImagePath = photoPath;
				engine.switchState(69);
			}
		}
		// 选择照片
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				// Request 200 is the gallery result: the engine resolves the returned URI to a
				// file path, and an unresolved path shows an error dialog instead of moving on.
				Uri uri = result.getData();

				String picturePath = engine.resolveImagePath(uri);
				engine.selectedImagePath = picturePath;

				if (engine.selectedImagePath == null) {

					new AlertDialog.Builder(context)
					.setTitle(StringRes.tip)
					.setMessage(StringRes.pic_error)
					.setPositiveButton(StringRes.confirm, null).show();

				} else {
					
					engine.switchState(69);

				}

			}
		}
	}
}
