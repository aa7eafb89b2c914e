/*
 * Shows one speaker's forum topics in a pull-to-refresh list under a profile header, and lets the
 * viewer reply to comments, delete their own comments and topics, copy text and pick a header
 * photo. Loading takes two requests. requestPersonalTopicIds sends a sync request, and its reply
 * lists topic operations that collectTopicIds splits into deleted and added ids on topicManager.
 * getPersonalTopicInfoList2 then asks for details of the added ids, and that reply is stored
 * through storeTopicList and drawn by showPage2 or showLoadMoreDone. Every request is encoded and
 * queued on engine, and every reply comes back through handleMessage, which picks a branch by
 * packet type and by the echoed mode byte. The comment and delete replies read the selected
 * indexes and ids recorded when the user acted, so starting a second action before the first reply
 * arrives overwrites them.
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
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.CommentIdRequest;
import com.obnolio.protocol.CommentOperation;
import com.obnolio.protocol.CommentRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.Topic;
import com.obnolio.protocol.TopicIdRequest;
import com.obnolio.protocol.TopicListResponse;
import com.obnolio.protocol.TopicOperation;
import com.obnolio.protocol.TopicSyncRequest;
import com.obnolio.model.UserProfile;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumListItem;
import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.cq.forum.ForumRepository;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopicNoticeDao;
import com.obnolio.xiaoxuntong.cq.forum.SpeakerInfoDao;
import com.obnolio.xiaoxuntong.cq.forum.adapter.PersonalTopicAdapter;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment that serves as its own click, scroll, dismiss and action callback. It also passes
 * itself to the many small listener and callback objects it creates.
 */
public class ForumPersonalPageScreen extends BaseFragment implements
		View.OnClickListener, OnScrollListener, DismissCallback, ActionCallback {

	/**
	 * List whose header holds the portrait, name and background image. It stays null until
	 * onCreateView runs, which is why showPage2 checks it.
	 */
	PullToRefreshListView listView = null;
	private LinearLayout emptyLayout;
	private TextView emptyDescriptionView;
	/**
	 * Created on the first showPage2 call and reused after that. Later loads become visible
	 * through notifyDataSetChanged.
	 */
	private PersonalTopicAdapter topicAdapter = null;
	/**
	 * Inflated lazily in showPage2. showEndOfListTip, updateFooter and onScroll use it without a
	 * null check, so they depend on showPage2 having run.
	 */
	TopicListFooterView footerView = null;
	/**
	 * Built in the constructor for the speaker id found in ForumListState. Holds the loaded
	 * topics, the speaker info and the added and deleted id lists that collectTopicIds fills.
	 */
	ForumRepository topicManager = null;
	/**
	 * Shared state read once at construction. handleBackPress pops its item stack to restore the
	 * previous forum.
	 */
	private ForumListState paramManager = null;
	/**
	 * Private "data" preferences opened in onCreateView. onPause uses them to keep
	 * cameraImagePath.
	 */
	private SharedPreferences preferences;
	/* ****** 评论删除框 ******* */
	PopupWindow deleteCommentPopup = null;
	/**
	 * Inflated on the first showDeleteCommentPopup call and kept with the popup for reuse.
	 */
	private View deleteCommentView = null;

	private PopupWindow tipPopup = null;
	private View tipView = null;

	/* ****** 添加照片弹出框 ******* */
	PopupWindow uploadPopup = null;
	private View uploadView = null;

	/**
	 * Absolute path of the file that createCameraUri prepared. For request code 100,
	 * onActivityResult hands this path on and ignores the result intent, and onPause persists it
	 * whenever it is non-null.
	 */
	private String cameraImagePath = null;
	Uri photoUri;

	/**
	 * Session user taken at construction. Its id is compared with the speaker id and with comment
	 * author ids to decide what counts as the viewer's own content.
	 */
	private UserInfo currentUser = null;

	/* ****** 评论输入框 ******* */
	View replyLayout;
	/**
	 * Looked up again from replyLayout on every showReplyLayout call.
	 */
	MSEditText inputEditText = null;

	/* ******** 当前用户要发的评论内容 ******** */
	ForumComment pendingComment = null;
	/**
	 * Set in onCreateView from the inflated view, and used for the bad-image dialog in
	 * onActivityResult.
	 */
	private Context context;
	/**
	 * Index into topicManager.getTopics() of the topic last acted on, or -1 for none. The
	 * comment-success and topic-delete replies index the list with it.
	 */
	private int selectedTopicIndex = -1;
	/**
	 * Index of the chosen comment within the selected topic's comment list. The delete-comment
	 * reply removes the row at this position.
	 */
	private int selectedCommentIndex = -1;

	/**
	 * Set by showDeleteCommentPopup and removed from local storage when the delete reply succeeds.
	 * Reset to -1 on failure.
	 */
	long selectedCommentId = -1;

	/**
	 * Set by createDeleteTopicDialog, and used by the topic-delete reply to remove the stored
	 * topic.
	 */
	long selectedTopicId = -1;

	/**
	 * Written into the mode byte of both the sync and the detail requests. handleMessage compares
	 * the echoed mode against these two values to choose between a full reload and appending the
	 * next page.
	 */
	private final int modeRefresh = 1;
	private final int modeLoadMore = 2;

	/**
	 * Copied from paramManager.getUnreadCount() at construction. handleBackPress branches on 1, 2
	 * or any other value.
	 */
	private int accountType = 0;

	/**
	 * Receives message 2 from onCreateView, and message 0 from the refresh replies 500 ms after
	 * they arrive.
	 */
	private Handler handler = new ListMessageHandler(this);

	/**
	 * Runs before any view exists, so the repository id, name and icon come from whatever
	 * ForumListState held when this screen was created.
	 */
	public ForumPersonalPageScreen() {
		paramManager = ForumListState.getInstance();
		Log.notice("dcc", "paramManager.getUserId()=" + paramManager.getId());
		topicManager = new ForumRepository(paramManager.getId());
		topicManager.getSpeakerInfo().setName(paramManager.getName());
		topicManager.getSpeakerInfo().setAvatarUrl(paramManager.getIcon());
		accountType = paramManager.getUnreadCount();
		currentUser = UserDirectoryManager.getInstance().getSession();
	}

	/**
	 * 发送评论
	 * 
	 * @param text
	 *            评论文字
	 */
	void publishComment2(long forumId, long topicId, long commentId,
			String text) {
		// Sends a comment packet. The CommentRequest branch of handleMessage writes the returned
		// id into pendingComment and indexes topics with selectedTopicIndex, so both must already
		// be set, as onCommentClicked and showReplyLayout do.
		Log.notice("dcc", "publishComment()");
		CommentRequest protocol = new CommentRequest();
		protocol.command = Commands.COMMENT;
		protocol.forumId = forumId;
		protocol.topicId = topicId;
		protocol.commentId = commentId;
		protocol.text = text;
		byte[] bytes = protocol.encode();
		// A null encoding drops the request silently, and no reply will then reach handleMessage.
		if (bytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0, bytes);
			engine.enqueue(req);
		}
	}

	/**
	 * 从SD卡上加载图片
	 * 
	 * @param pre
	 */
	private void loadBackgroundFromSd(SpeakerInfoDao pre) {
		// Reads the file only when external storage is mounted. An unmounted card and a file that
		// BitmapFactory cannot decode (a null bitmap) both fall back to the default background.
		Log.notice("dcc", "loadBgFromSd path=" + pre.getBackgroundPath());
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Bitmap bitmap = BitmapFactory.decodeFile(pre.getBackgroundPath());
			if (bitmap != null) {
				listView.getHeaderBackgroundView().setImageBitmap(bitmap);
			} else {
				setDefaultBackground();
			}
		} else {
			setDefaultBackground();
		}
	}

	// 刷新主题列表或获取下一页主题列表
	private void refreshTopicList(List<TopicOperation> list,
			boolean isRefresh) {
		// Fetches details only for topics that still exist. For example, operations {id 5 oper 2,
		// id 7 oper 1} yield ids {7} and a detail request. If every operation is a deletion, the
		// ids are empty and the list is rebuilt from local storage instead.
		Log.notice("dcc", "refreshTopicList");
		long[] ids = collectTopicIds(list);
		if ((ids == null) || (ids.length <= 0)) {
			topicManager.deletePendingItems();
			if (isRefresh) {
				topicManager.loadTopics();
				showPage2();
			} else {
				// A return of 0 is treated as no further local rows, which ends the list with the
				// "no more data" tip.
				int loads = topicManager.loadMoreTopics();
				if (loads == 0) {
					showEndOfListTip(false);
				} else {
					showLoadMoreDone();
				}
			}
		} else {
			getPersonalTopicInfoList2(ids, isRefresh);
		}
	}

	/**
	 * 刷新个人主页面，如无网络，加载本地缓存
	 * 
	 * @param isRefresh
	 *            是刷新还是获取下一页
	 */
	void getPersonalTopicList2(boolean isRefresh) {
		// With a network the two-step sync starts. Without one, a toast explains and the cached
		// topics are shown at once.
		Log.notice("dcc", "getPersonalTopicList()");
		Context context = engine.getActivity();
		if (CqUtils.isNetworkAvailable(context)) {// 检查网络
			requestPersonalTopicIds(isRefresh);
		} else {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.forum_refresh_page_net_disconn_tip),
					Toast.LENGTH_SHORT).show();
			topicManager.loadTopics();
			showPage2();
		}
	}

	// 发送按帖子id获取帖子信息的请求
	private void getPersonalTopicInfoList2(long[] ids, boolean isRefresh) {
		Log.notice("dcc", "getPersonalTopicInfoList()");
		// Asks for the full topics of the given ids. The mode byte is echoed in the reply, so one
		// reply type can serve both a refresh and a load-more.
		TopicListResponse protocol = new TopicListResponse();
		protocol.command = Commands.TOPIC_DETAILS;
		protocol.mode = isRefresh ? (byte) modeRefresh : (byte) modeLoadMore;
		protocol.topicIds = ids;
		byte[] bytes = protocol.encode();
		if (bytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0, bytes);
			engine.enqueue(req);
		}
	}

	/**
	 * Strips every regex whitespace character and returns true, with a toast, when nothing
	 * remains. For example, "  \n" becomes "" and returns true, while " a " becomes "a" and
	 * returns false. A null input makes Pattern.matcher throw NullPointerException.
	 */
	boolean isEmptyInput(String input) {
		boolean hasPermission = false;
		Pattern pattern = Pattern.compile("\\s");
		Matcher matcher = pattern.matcher(input);
		if (matcher.replaceAll("").equalsIgnoreCase("")) {

			Toast.makeText(engine.getActivity(), StringRes.empty_msg_alarm,
					Toast.LENGTH_SHORT).show();
			hasPermission = true;
		}
		return hasPermission;
	}

	// 对接收到的数据进行分类，添加到删除列表和缺失列表，返回缺失id列表
	private long[] collectTopicIds(List<TopicOperation> list) {
		// Each call clears the three id lists first, so they hold only the latest reply. An oper
		// of 2 marks a deleted topic, and any other value counts the topic as added and scans its
		// comments for oper-2 deletions. Comments of deleted topics are not scanned.
		int len;
		topicManager.getDeletedTopicIds().clear();
		topicManager.getAddedTopicIds().clear();
		topicManager.getDeletedCommentIds().clear();
		Log.notice("dcc", "list.size()=" + list.size());
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).oper == 2) {// 该帖被删除
				topicManager.getDeletedTopicIds().add(list.get(i).id);
			} else {
				topicManager.getAddedTopicIds().add(list.get(i).id);
				for (int j = 0; j < list.get(i).comments.size(); j++) {
					CommentOperation comment = list.get(i).comments.get(j);
					if (comment.oper == 2) {
						topicManager.getDeletedCommentIds().add(comment.id);
					}
				}
			}
		}

		Log.notice("dcc",
				"manager.getAddTopicIds().size()="
						+ topicManager.getAddedTopicIds().size());
		// Copies the added ids into an array. An empty list gives a zero-length array, never null.
		len = topicManager.getAddedTopicIds().size();
		long[] ids = new long[len];
		for (int j = 0; j < len; j++) {
			ids[j] = topicManager.getAddedTopicIds().get(j);
		}
		return ids;
	}

	/**
	 * 点击评论：自己的评论弹出删除框，否则弹出回复框
	 */
	void onCommentClicked(int topicPosition, int commentPosition) {
		// A commentPosition of -1 means the tap was on the topic itself, and it opens a reply to
		// the topic. A tap on the viewer's own comment opens the delete popup, and a tap on anyone
		// else's opens a reply addressed to that comment.
		ForumTopic forumTopic = topicManager.getTopics().get(topicPosition);
		selectedTopicIndex = topicPosition;
		if (commentPosition == -1) {
			showReplyLayout(topicPosition, -1);
		} else {
			ForumComment comment = forumTopic.getComments().get(
					commentPosition);
			selectedCommentIndex = commentPosition;
			if (comment.getAuthorId() == currentUser.getUserId()) {
				showDeleteCommentPopup(comment.getCommentId());
			} else {
				showReplyLayout(topicPosition, commentPosition);
			}
		}
	}

	/**
	 * Sends a delete request by comment id. The reply removes the comment from storage by
	 * selectedCommentId and from the list by selectedTopicIndex and selectedCommentIndex.
	 */
	void requestDeleteComment(long commentId) {
		Log.notice("dcc", "deleteComment()");
		CommentIdRequest protocol = new CommentIdRequest();
		protocol.command = Commands.COMMENT_DELETE;
		protocol.commentId = commentId;
		byte[] bytes = protocol.encode();
		if (bytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0, bytes);
			engine.enqueue(req);
		}
	}

	/**
	 * 设置主页头像昵称，如果是当前登陆者，显示“我”
	 */
	private void setPortraitName(String name) {
		// When the speaker is the logged-in user, a fixed label is shown instead of the given
		// name.
		if (topicManager.getSpeakerInfo().getSpeakerId() == currentUser
				.getUserId()) {
			listView.setPortraitText("我");
		} else {
			listView.setPortraitText(name);
		}
	}

	/**
	 * 把接收到的topic数据同步保存到数据库，重新加载数据库
	 * 
	 * @param list
	 * @param isRefresh
	 */
	private void storeTopicList(List<Topic> list, boolean isRefresh) {

		// Stored topics are saved before deletePendingItems runs and before the in-memory list is
		// reloaded. A refresh reloads from the start, and a load-more appends the next page.
		topicManager.saveTopics(list);
		topicManager.deletePendingItems();
		if (isRefresh) {
			topicManager.loadTopics();
		} else {
			topicManager.loadMoreTopics();
		}
	}

	// 请求个人帖子id列表
	void requestPersonalTopicIds(boolean isRefresh) {
		// For a refresh, topicId 0 is sent. For a load-more, the id of the last loaded topic is
		// sent as the cursor, which needs a non-empty list; onScroll checks itemTotal > 0 before
		// calling this with false.
		Log.notice("dcc", "refreshPersonalTopicIds()");
		TopicSyncRequest protocol = new TopicSyncRequest();
		protocol.command = Commands.TOPIC_SYNC;
		protocol.userId = topicManager.getSpeakerInfo().getSpeakerId();
		// getFollowedForumIds returns null, not an empty array, when no forums are stored.
		protocol.forumIds = getFollowedForumIds();
		protocol.mode = isRefresh ? (byte) modeRefresh : (byte) modeLoadMore;
		protocol.topicId = isRefresh ? 0 : topicManager.getTopics()
				.get(topicManager.getTopics().size() - 1).getId();
		byte[] bytes = protocol.encode();
		if (bytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0, bytes);
			engine.enqueue(req);
		}
	}

	/**
	 * Sends a delete request by topic id. The reply uses the index and id that
	 * createDeleteTopicDialog recorded.
	 */
	void requestDeleteTopic(long topicId) {
		Log.notice("dcc", "deleteComment()");
		TopicIdRequest protocol = new TopicIdRequest();
		protocol.command = Commands.TOPIC_DELETE;
		protocol.topicId = topicId;
		byte[] bytes = protocol.encode();
		if (bytes != null) {
			ServiceRequest req = new ServiceRequest(1, 0, bytes);
			engine.enqueue(req);
		}
	}

	/**
	 * The flag only chooses the toast text. Both cases return the footer to its idle "more" state
	 * with dividers shown.
	 */
	void showEndOfListTip(boolean networkError) {
		if (networkError) {
			Toast.makeText(
					engine.getActivity(),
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
	 * Does nothing but dismiss the progress indicator while listView is null. Otherwise it re-sets
	 * the adapter, recreates the six callbacks, attaches the footer once, refreshes the footer and
	 * the empty view, and marks all topic notices read.
	 */
	private void showPage2() {
		Log.notice("dcc",
				"showPage() TopicListManager.getInstance().getTopicList()="
						+ topicManager.getTopics().size());
		cancelInProgress();
		if (listView != null) {
			if (topicAdapter == null) {
				topicAdapter = new PersonalTopicAdapter(engine.getActivity(),
						topicManager.getTopics());
			}
			listView.setAdapter(topicAdapter);
			topicAdapter.notifyDataSetChanged();
			topicAdapter
					.setCommentClickCallback(new IntPairCallback(this));
			topicAdapter.setDeleteCallback(new IntCallback(this));
			topicAdapter
					.setThumbnailClickCallback(new ItemSelectedCallback(this));
			topicAdapter.setReplyCallback(new PersonalPageCallback(this));
			topicAdapter
					.setCommentLongClickCallback(new ForumItemClickListener(
							this));
			topicAdapter.setContentClickCallback(new ContentClickListener(this));

			listView.setOnRefreshListener(this);
			if (footerView == null) {
				LayoutInflater factory = engine.getActivity().getLayoutInflater();
				footerView = (TopicListFooterView) factory.inflate(
						LayoutRes.forum_pull_listview_footer, null);
			}
			// The count check keeps repeated showPage2 calls from adding a second footer.
			if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerView);
			}
			footerView.setOnClickListener(new ForumPersonalLoadMoreClickListener(this));
			updateFooter();
			// The empty-state layout is visible exactly when no topics are loaded.
			if (topicManager.getTopics().size() <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}

			ForumTopicNoticeDao.getInstance().markAllTopicNoticesRead();
		}
	}

	/**
	 * Assumes showPage2 has already created topicAdapter and footerView. It re-enables scroll
	 * loading and re-adds the footer if it was removed.
	 */
	final void showLoadMoreDone() {
		canLoadMore = true;
		topicAdapter.notifyDataSetChanged();
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footerView);
		}
		updateFooter();
	}

	/**
	 * An error reply to a topic request: the wait ends, the next page may be asked for again and
	 * the footer leaves its "loading" text.
	 */
	private void showTopicRequestError(String errorInfo) {
		cancelInProgress();
		canLoadMore = true;
		// An error can arrive before the first showPage2 call, when no footer exists yet.
		if (footerView != null) {
			updateFooter();
		}
		Toast.makeText(engine.getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Treats pages as 10 topics and shows the "more" footer only when the count is a positive
	 * multiple of 10. For example, 20 topics show it, 23 topics hide it because the short last
	 * page marks the end, and 0 topics hide it.
	 */
	private void updateFooter() {
		int itemTotal = topicManager.getTopics().size();
		Log.notice("dcc", "formatFooter size = " + itemTotal
				+ "size % FORUM_DEF.TOPIC_PAGE_SIZE=" + itemTotal
				% 10);
		if (itemTotal > 0
				&& itemTotal % 10 == 0) {
			footerView.setMoreTextContent(getString(StringRes.more));
			footerView.setProgressBarVisible(View.GONE);
			footerView.setSelfVisible(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
		} else {
			footerView.setSelfVisible(View.GONE);
			listView.setFooterDividersEnabled(false);
		}
	}

	/**
	 * Collects every stored forum id, in the order ForumDao returns them.
	 */
	private long[] getFollowedForumIds() {
		List<ForumInfo> forums = ForumDao.getInstance().getForums();
		long[] ids = null;
		if (forums.size() > 0) {
			int len = forums.size();
			ids = new long[len];
			for (int j = 0; j < len; j++) {
				ids[j] = forums.get(j).getForumId();
			}
		}
		return ids;
	}

	/**
	 * 摄像头 返回的URI
	 * 
	 * @return
	 */
	final Uri createCameraUri() {
		// 第一步：创建一个保存位置
		File myFfile = createImageFile();
		// When the picture directory cannot be created, null is returned and cameraImagePath keeps
		// its old value.
		if (myFfile == null) {
			return null;
		}
		// Recorded before the camera runs, because the request-code-100 result is handled from
		// this field alone.
		cameraImagePath = myFfile.getAbsolutePath();
		return Uri.fromFile(myFfile);
	}

	/**
	 * 创建图片文件
	 * 
	 * @return
	 */
	private File createImageFile() {
		// create a directory for the images
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");

		// Create the storage directory if it does not exist
		File mediaFile = null;
		// Creates the folder under the public pictures directory if it is missing, and returns
		// null if that fails.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.info("MyCameraApp", "failed to create directory");
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Only the path is built here, and no file is created. The name uses the time to the
		// second, so two calls in the same second get the same name.
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}

	final void dismissUploadPopup() {
		// Does nothing when the popup was never built or is already hidden.
		if (uploadPopup != null && uploadPopup.isShowing()) {
			uploadPopup.dismiss();
		}
	}

	/**
	 * 设置我的话题的背景图片
	 */
	private void setDefaultBackground() {
		// Resets the header to the bundled default image.
		listView.getHeaderBackgroundView().setImageDrawable(
				getResources().getDrawable(
						DrawableResources.forum_homepage_default_bg));
	}

	/**
	 * 查询用户信息
	 */
	final void requestPersonalInfo() {
		Log.notice("dcc", "getPersonalInfo()");
		// Offline, the header is filled from cached data. Online, a profile request for the
		// speaker is queued, and the UserProfile branch of handleMessage handles its reply.
		if (!checkNetConnected(false)) {
			loadUserInfoFromCache();
		} else {
			byte[] bytes = null;
			UserProfile protocol = new UserProfile();
			protocol.userID = topicManager.getSpeakerInfo().getSpeakerId();
			protocol.command = Commands.USER_PROFILE;
			bytes = protocol.encode();
			if (bytes != null) {
				ServiceRequest req = new ServiceRequest(1, 0, bytes);
				engine.enqueue(req);
			}
		}
	}

	private void loadPortrait() {
		// ImageLoader loads the stored avatar URL into the portrait view, with avatar_default_mid
		// as the fallback image.
		SpeakerInfoDao userInfo = topicManager.getSpeakerInfo();
		if (userInfo.getAvatarUrl() != null
				|| !"".equals(userInfo.getAvatarUrl())) {
			new ImageLoader(engine.getActivity())
					.loadImage(userInfo.getAvatarUrl(),
							listView.getPortraitImageView(),
							DrawableResources.avatar_default_mid);
		}
	}

	private void loadBackground() {
		SpeakerInfoDao userInfo = topicManager.getSpeakerInfo();
		// A getIsChangedBg value of 1 means a locally chosen file takes precedence. Otherwise the
		// stored URL is loaded, or the default is used when the URL is null or empty.
		if (userInfo.getIsChangedBg() == 1) {
			loadBackgroundFromSd(userInfo);
		} else {
			if (userInfo.getBackgroundUrl() == null
					|| "".equals(userInfo.getBackgroundUrl())) {
				setDefaultBackground();
			} else {
				new ImageLoader(engine.getActivity())
						.loadImage(userInfo.getBackgroundUrl(),
								listView.getHeaderBackgroundView(),
								DrawableResources.forum_homepage_default_bg);
			}
		}
	}

	/**
	 * 从缓存中加载好友信息
	 * 
	 */
	private void loadUserInfoFromCache() {
		// Stored speaker info is reloaded first. If the contact cache knows the speaker, the
		// contact's getAddress value becomes the name and the contact's bitmap, or the default,
		// becomes the portrait. Otherwise the stored name and avatar URL are used.
		topicManager.getSpeakerInfo().loadInfo();
		ContactInfo info = ContactCache.getInstance().findContactById(
				topicManager.getSpeakerInfo().getSpeakerId());
		if (info != null) {
			topicManager.getSpeakerInfo().setName(info.getAddress());
			setPortraitName(topicManager.getSpeakerInfo().getName());
			if (info.resolveAvatar() != null) {
				listView.getPortraitImageView().setImageBitmap(
						info.resolveAvatar());
			} else {
				listView.getPortraitImageView().setImageResource(
						DrawableResources.avatar_default_mid);
			}
			// In this branch the background always comes from the stored URL, with the default
			// drawable as fallback.
			new ImageLoader(engine.getActivity())
					.loadImage(topicManager.getSpeakerInfo()
							.getBackgroundUrl(),
							listView.getHeaderBackgroundView(),
							DrawableResources.forum_homepage_default_bg);
		} else {
			setPortraitName(topicManager.getSpeakerInfo()
					.getName());
			loadPortrait();

			if (topicManager.getSpeakerInfo()
					.getBackgroundUrl() != null
					|| !"".equals(topicManager.getSpeakerInfo()
							.getBackgroundUrl())) {
				new ImageLoader(engine.getActivity())
						.loadImage(topicManager.getSpeakerInfo()
								.getBackgroundUrl(),
								listView.getHeaderBackgroundView(),
								DrawableResources.forum_homepage_default_bg);
			}
		}
	}

	/**
	 * Records the index and id before the dialog opens, so that the delete reply can remove the
	 * right topic. The confirmation text differs when the topic already has comments.
	 */
	public Dialog createDeleteTopicDialog(int position) {
		selectedTopicIndex = position;
		selectedTopicId = topicManager.getTopics().get(position).getId();
		String message = null;
		if (topicManager.getTopics().get(position).getComments().size() > 0) {
			message = getString(StringRes.confirm_delete_topic_comment);
		} else {
			message = getString(StringRes.confirm_delete_topic);
		}
		return new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(message)
				.setPositiveButton(getString(StringRes.confirm),
						new ConfirmDialogClickListener(this))
				.setNegativeButton(getString(StringRes.cancel),
						new DismissDialogClickListener(this)).show();
	}

	/**
	 * 打开添加照片弹出框
	 */
	public void showUploadPopup() {
		// The popup is built on the first call and reused after that. Later calls only show it
		// again if it is hidden, anchored at the bottom of the window.
		if (uploadPopup != null) {
			if (!uploadPopup.isShowing()) {
				uploadPopup.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			uploadView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.upload_pop_window, null);
			TextView title = (TextView) uploadView
					.findViewById(ResourceIds.title_tv);
			title.setVisibility(View.VISIBLE);
			title.setText(StringRes.popwindow_get_photo_personal_title_txt);
			Button cameraButton = (Button) uploadView
					.findViewById(ResourceIds.camera_btn);
			Button photosButton = (Button) uploadView
					.findViewById(ResourceIds.photos_btn);
			Button cancelButton = (Button) uploadView
					.findViewById(ResourceIds.cancel_btn);

			cameraButton.setOnClickListener(new CameraClickListener(this));
			photosButton.setOnClickListener(new GalleryClickListener(this));
			cancelButton.setOnClickListener(new CancelPopupClickListener(this));
			uploadPopup = new PopupWindow(engine.getActivity());
			uploadPopup.setFocusable(true);
			uploadPopup.setBackgroundDrawable(new BitmapDrawable());
			uploadPopup.setContentView(uploadView);
			uploadPopup.setWidth(LayoutParams.MATCH_PARENT);
			uploadPopup.setHeight(LayoutParams.WRAP_CONTENT);
			uploadPopup.showAtLocation(engine.getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 显示评论输入框
	 */
	public void showReplyLayout(final int topicPosition, final int commentPosition) {
		// Builds the draft comment. A commentPosition of -1 gives a reply to the topic with zero
		// and empty target fields, and any other position takes the target comment's id and
		// author. The draft always carries the session user and the current time.
		Log.notice("dcc", "showReplyCommentLayout");
		ForumTopic forumTopic = topicManager.getTopics().get(topicPosition);
		if (commentPosition == -1) {
			pendingComment = new ForumComment(0, currentUser.getUserId(),
					currentUser.getUserName(), 0, "", "", new Date());
		} else {
			ForumComment topComment = forumTopic.getComments().get(
					commentPosition);
			pendingComment = new ForumComment(topComment.getCommentId(),
					currentUser.getUserId(), currentUser.getUserName(),
					topComment.getAuthorId(), topComment.getAuthorName(), "",
					new Date());
		}
		// The topic id is set in both cases, so that a saved comment attaches to the right topic.
		pendingComment.setTopicId(forumTopic.getId());
		inputEditText = (MSEditText) replyLayout
				.findViewById(ResourceIds.input_ed);
		EmojiInsertListener emojiInsertListener = new EmojiInsertListener(this);
		inputEditText.setListener(emojiInsertListener);
		Button sendButton = (Button) replyLayout
				.findViewById(ResourceIds.send_btn);
		// A new send listener is bound on every call and holds this call's topic, so each send
		// goes to the topic shown most recently.
		sendButton.setOnClickListener(new SendClickListener(this, forumTopic));
		
		inputEditText.requestFocus();
		// The reply box is only shown here. handleBackPress hides it again.
		if (replyLayout.getVisibility() != View.VISIBLE) {
			replyLayout.setVisibility(View.VISIBLE);
		}
		openKeyboard();
	}

	/**
	 * 显示“删除”弹出框
	 */
	public void showDeleteCommentPopup(long commentId) {
		// The id is stored before the popup shows, because the delete button's listener acts on
		// selectedCommentId.
		selectedCommentId = commentId;
		if (deleteCommentPopup != null) {
			if (!deleteCommentPopup.isShowing()) {
				deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			deleteCommentView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.delete_comment_pop_window, null);
			final Button delBtn = (Button) deleteCommentView
					.findViewById(ResourceIds.delete_btn);
			final Button cancelBtn = (Button) deleteCommentView
					.findViewById(ResourceIds.cancel_btn);
			delBtn.setOnClickListener(new ConfirmActionClickListener(this));
			cancelBtn.setOnClickListener(new DismissPopupClickListener(this));
			deleteCommentPopup = new PopupWindow(engine.getActivity());
			deleteCommentPopup.setFocusable(true);
			deleteCommentPopup.setBackgroundDrawable(new BitmapDrawable());
			deleteCommentPopup.setContentView(deleteCommentView);
			deleteCommentPopup.setWidth(LayoutParams.MATCH_PARENT);
			deleteCommentPopup.setHeight(LayoutParams.WRAP_CONTENT);
			deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	// 用于控制自动加载下一页帖子
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private boolean canLoadMore = true;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so that onScroll can ignore the scroll callbacks fired while the list is idle.
		this.scrollState = scrollState;
	}

	/**
	 * Loads the next page only when the last row is visible during a scroll, not while idle.
	 * canLoadMore blocks repeat requests while the list stays at the bottom. It is set back to
	 * true by showLoadMoreDone, by a successful TopicListResponse and by an error reply.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// itemTotal counts topics, while totalItemCount counts every adapter row. For example,
		// with 20 topics and the last row reached during a fling, a load starts, but with 17
		// topics it does not.
		int itemTotal = topicManager.getTopics().size();
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& itemTotal > 0
				&& itemTotal % 10 == 0 && canLoadMore) {
			// 加载更多
			Log.notice("dcc",
					"******************loading more. time=" + new Date());
			canLoadMore = false;
			// Offline, the next page is read from local storage, and the end tip mentions the
			// network when none is left.
			if (!checkNetConnected(false)) {
				int loads = topicManager.loadMoreTopics();
				if (loads == 0) {
					showEndOfListTip(true);
				} else {
					showLoadMoreDone();
				}
			} else {
				if (topicManager.getTopics().size() > 0) {
					// The footer shows the loading text until a reply or an error resets it.
					footerView.setMoreTextContent(getString(StringRes.text_loading));
					footerView.setProgressBarVisible(View.VISIBLE);
					requestPersonalTopicIds(false);
				} else {
					Toast.makeText(engine.getActivity(),
							getString(StringRes.forum_get_next_page_data_empty_tip),
							Toast.LENGTH_SHORT).show();
					footerView.setMoreTextContent(getString(StringRes.more));
					footerView.setProgressBarVisible(View.GONE);
					footerView.setSelfVisible(View.VISIBLE);
					listView.setFooterDividersEnabled(true);
				}
			}
		}
	}

	@Override
	public void onAction() {
		// Starts a full refresh, over the network when one is available and from the cache
		// otherwise.
		getPersonalTopicList2(true);
	}

	/**
	 * 返回：评论输入框可见时先关闭，否则按来源返回上一页
	 */
	public void handleBackPress() {
		// An open reply box is closed first and consumes the back press. After that, accountType
		// picks the destination.
		if (replyLayout.getVisibility() == View.VISIBLE) {
			replyLayout.setVisibility(View.GONE);
		} else {
			if (accountType == 1) {
				engine.switchState(11);
			} else if (accountType == 2) {
				// back to the contact page it was opened from, taking it off the history
				engine.goBack(6);
			} else {
				ForumListState forumParam = null;
				// Pops the last saved forum item into ForumListState before switching, so that the
				// next screen opens with that forum's id, name, icon and count.
				int size = paramManager.getItems().size();
				if (size > 0) {
					ForumListItem p = paramManager.getItems().get(size - 1);
					forumParam = ForumListState.getInstance();
					forumParam.setId(p.getId());
					forumParam.setName(p.getName());
					forumParam.setIcon(p.getIcon());
					forumParam.setUnreadCount(p.getUnreadCount());
					forumParam.getItems().remove(p);
				}
				engine.switchState(67);
			}
		}
	}

	@Override
	public void onDismiss() {
		// Makes the next onCreateContextMenu call skip the menu, and that call clears the flag
		// again.
		contextMenuSuppressed = true;
	}

	public boolean hasClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.hasText();
	}

	public String getClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// getText returns null when the clipboard holds no text, so callers need hasClipboardText
		// first.
		return clipboard.getText().toString();
	}

	private Dialog copyDialog;

	public void showCopyDialog() {
		// Avoids stacking a second dialog while one is showing. The back key cannot cancel it, but
		// a touch outside closes it.
		if (copyDialog == null || !copyDialog.isShowing()) {
			copyDialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(StringRes.copy_text))
					.setItems(
							new String[] { getString(StringRes.copy) }, new CopyTextDialogListener(this))
					.setCancelable(false).show();
			copyDialog.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public void handleMessage(Bundle intent) {
		Log.notice("dcc", "ForumPersonalPageScreen handleMessage");
		// Each reply packet arrives in the Bundle under "pack", and the branch is chosen by its
		// runtime type.
		Packet protocol = (Packet) intent.get("pack");
		if (protocol instanceof TopicSyncRequest) { // 获取帖子id列表
			TopicSyncRequest pro = (TopicSyncRequest) protocol;
			Log.notice("dcc", "pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// On a refresh, a non-empty operation list goes through refreshTopicList, and an
				// empty one shows cached topics. Either way, message 0 is posted after 500 ms.
				if (pro.mode == modeRefresh) {// 全部刷新
					Log.notice("dcc", "protocol.mode=" + pro.mode
							+ "protocol.topics.=" + pro.topics.size());
					if ((pro.topics != null) && pro.topics.size() > 0) {
						refreshTopicList(pro.topics, true);
					} else {// 帖子id为空
						topicManager.loadTopics();
						showPage2();
					}
					handler.sendEmptyMessageDelayed(0, 500);
				} else if (pro.mode == modeLoadMore) {// 加载更多
					Log.notice("dcc", "Browse FORUM_BROWSE_NEXTPAGE protocol.topics.="
							+ pro.topics.size());
					if ((pro.topics != null) && pro.topics.size() > 0) {
						refreshTopicList(pro.topics, false);
					} else {
						// An empty load-more reply means there are no older topics.
						showEndOfListTip(false);
					}
				}
			} else {
				showTopicRequestError(pro.errorInfo);
			}
		} else if (protocol instanceof TopicListResponse) { // 分页获取帖子信息 1代表刷新，2代表加载更多
			TopicListResponse pro = (TopicListResponse) protocol;
			Log.notice("dcc", "ForumGetTopicProtocol pro.errorCode="
					+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// Scroll loading is re-enabled as soon as any detail reply succeeds.
				canLoadMore = true;
				if (pro.mode == modeRefresh) {
					Log.notice("dcc", "protocol.mode=" + pro.mode
							+ "protocol.topics.=" + pro.topics.size());
					if ((pro.topics != null) && pro.topics.size() > 0) {
						storeTopicList(pro.topics, true);
						showPage2();
					} else {
						topicManager.loadTopics();
						showPage2();
					}

					handler.sendEmptyMessageDelayed(0, 500);
				} else if (pro.mode == modeLoadMore) {
					Log.notice("dcc",
							"GetTopic FORUM_BROWSE_NEXTPAGE protocol.mode="
									+ pro.mode + "protocol.topics.="
									+ pro.topics.size());
					// An empty load-more reply leaves the list and the footer unchanged.
					if ((pro.topics != null) && pro.topics.size() > 0) {
						storeTopicList(pro.topics, false);
						showLoadMoreDone();
					}
				}
			} else {
				showTopicRequestError(pro.errorInfo);
			}
		} else if (protocol instanceof CommentRequest) {
			CommentRequest pro = (CommentRequest) protocol;
			Log.notice("dcc",
					"ForumPublishCommentProtocol pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				Toast.makeText(engine.getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
				Log.notice("dcc", "protocal.commentId" + pro.commentId);
				// The server-assigned id is written to the draft before it is saved. The selected
				// topic is then updated from storage, so the adapter shows the new comment.
				pendingComment.setCommentId(pro.commentId);
				topicManager.saveComment(pendingComment);
				ForumTopic topic = topicManager.getTopics().get(selectedTopicIndex);
				topic.setReadCount(2);
				topicManager.loadCommentInto(topic, pro.commentId);
				topicAdapter.notifyDataSetChanged();
			} else {
				// A failed send discards the draft and the topic selection.
				pendingComment = null;
				selectedTopicIndex = -1;
				Toast.makeText(engine.getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
			}
		} else if (protocol instanceof CommentIdRequest) {
			CommentIdRequest pro = (CommentIdRequest) protocol;
			Log.notice("dcc",
					"ForumDeleteCommentProtocol pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				Toast.makeText(engine.getActivity(), "删除评论成功", Toast.LENGTH_SHORT).show();
				// The comment is removed twice, from storage by id and from the in-memory list by
				// the index recorded in onCommentClicked.
				topicManager.deleteComment(selectedCommentId);
				topicManager.getTopics().get(selectedTopicIndex).getComments()
						.remove(selectedCommentIndex);
				topicAdapter.notifyDataSetChanged();
			} else {
				selectedCommentId = -1;
				selectedCommentIndex = -1;
			}
		} else if (protocol instanceof TopicIdRequest) {
			TopicIdRequest pro = (TopicIdRequest) protocol;
			Log.notice("dcc",
					"ForumDeletePublishProtocol pro.errorCode="
							+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// As with comments, the stored topic is deleted by id and the list row by index.
				topicManager.deleteTopic(selectedTopicId);
				topicManager.getTopics().remove(selectedTopicIndex);
				topicAdapter.notifyDataSetChanged();
			} else {
				selectedTopicIndex = -1;
				selectedTopicId = -1;
				Toast.makeText(engine.getActivity(), "删除话题失败", Toast.LENGTH_SHORT).show();
			}

		} else if (protocol instanceof UserProfile) {
			UserProfile pro = (UserProfile) protocol;
			Log.notice("dcc",
					"UserInfoGetProtocol pro.errorCode=" + pro.errorCode
							+ ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				// A cached contact's value takes precedence over the userName in the reply.
				ContactInfo info = ContactCache.getInstance()
						.findContactById(
								topicManager.getSpeakerInfo().getSpeakerId());
				if (info != null) {
					topicManager.getSpeakerInfo().setName(info.getAddress());
				} else {
					topicManager.getSpeakerInfo().setName(pro.userName);
				}
				setPortraitName(topicManager.getSpeakerInfo().getName());

				topicManager.getSpeakerInfo().setAvatarUrl(pro.avatarURL);
				topicManager.getSpeakerInfo().setBackgroundUrl(
						pro.homepageBackgroundURL);
				// The profile is persisted, so loadUserInfoFromCache can show it later when
				// offline.
				topicManager.getSpeakerInfo().saveInfo();
				loadBackground();
				loadPortrait();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.notice("dcc", "personal onActivityResult requestCode="
				+ requestCode);
		// 关闭popupwindow
		dismissUploadPopup();
		// The upload popup closes whatever the result. Request code 100 uses the prepared camera
		// path. Request code 200 resolves the returned URI, and a null path shows an error dialog
		// instead of switching state.
		if (requestCode == 100) {// 如果是调向相机
			if (resultCode == Activity.RESULT_OK) {
				engine.selectedImagePath = cameraImagePath;
				engine.switchState(76, false);
			}
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				engine.selectedImagePath = engine.resolveImagePath(uri);
				if (engine.selectedImagePath == null) {
					new AlertDialog.Builder(context)
							.setTitle(StringRes.tip)
							.setMessage(StringRes.pic_error)
							.setPositiveButton(StringRes.confirm, null).show();
				} else {
					engine.switchState(76, false);
				}
			}
		}
	}

	@Override
	public void onBack() {
		handleBackPress();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 待复制的文本
	 */
	String copyText;

	private boolean contextMenuPending = false;

	boolean contextMenuSuppressed = false;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies copyText whichever menu item was chosen.
		clipboard.setText(copyText);
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The copy menu is added only when a menu is pending and not suppressed, and it clears the
		// pending flag after one use. Any other call only clears the suppression flag.
		if (contextMenuPending && !contextMenuSuppressed) {
			menu.setHeaderTitle(getString(StringRes.copy_text));
			menu.add(0, 1, 0, getString(StringRes.copy));
			contextMenuPending = false;
		} else {
			contextMenuSuppressed = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.notice("dcc", "ForumPersonalPageScreen onCreateView");
		if (engine.getActivity() != null) {
			// The keyboard starts hidden and the window resizes for it, so the reply box stays
			// above the keyboard.
			engine.getActivity()
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		View topicListView = inflater.inflate(
				LayoutRes.forum_personal_topic_list, container, false);
		this.context = topicListView.getContext();
		TopBar topBar = (TopBar) topicListView.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(topicManager.getSpeakerInfo().getName());
		// On the viewer's own page, the title changes and a right button appears. On anyone else's
		// page, that button is hidden.
		if (topicManager.getSpeakerInfo().getSpeakerId() == currentUser
				.getUserId()) {// 如果用户点击的是自己的头像
			topBar.getTilte().setText(StringRes.my_page);
			topBar.getRightBtn().setBackgroundResource(
					DrawableResources.title_btn_contact_detail);
			topBar.getRightBtn().setText(StringRes.message);
			topBar.getRightBtn().setVisibility(View.VISIBLE);
			topBar.getRightBtn().setOnClickListener(
					new ChooseAccountClickListener(this));
		} else {
			topBar.getRightBtn().setVisibility(View.GONE);
		}
		topBar.getLeftBtn().setOnClickListener(
				new ForumPersonalBackClickListener(this));

		emptyLayout = (LinearLayout) topicListView.findViewById(ResourceIds.empty_ll);
		emptyDescriptionView = (TextView) emptyLayout.findViewById(ResourceIds.empty_description_tv);
		listView = (PullToRefreshListView) topicListView
				.findViewById(ResourceIds.pull_listview);
		listView.setPortraitLayoutVisible(View.VISIBLE);
		setPortraitName(topicManager.getNickname());
		if (currentUser.getUserId() == topicManager.getSpeakerInfo()
				.getSpeakerId()) {
			emptyDescriptionView.setText(StringRes.my_home_not_topic_tip);
			// Only on the viewer's own page does tapping the header background do anything.
			listView.getHeaderBackgroundView().setOnClickListener(
					new ToggleClickListener(this));
		} else {
			emptyDescriptionView
					.setText(StringRes.friend_home_not_topic_tip);
		}
		listView.setMovedListener(this);
		// The list starts with the default background, no adapter and a progress indicator.
		// Message 2 is then posted to the handler and runs after this method returns.
		setDefaultBackground();
		listView.setAdapter(null);
		listView.setForumOnScrollListener(this);
		showInProgress(StringRes.data_loading, true, true);
		handler.sendEmptyMessage(2);

		replyLayout = topicListView
				.findViewById(ResourceIds.reply_comment_pop_window_layout);
		preferences = topicListView.getContext().getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return topicListView;
	}

	@Override
	public void onPause() {
		// Writes the camera path to preferences under "path" before the superclass pause. Nothing
		// is written when no camera file was prepared.
		if (cameraImagePath != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("path", cameraImagePath);
			editor.commit();
		}
		super.onPause();
	}

	@Override
	public void refresh(boolean force) {
		// 设置背景图片
		topicManager.getSpeakerInfo().loadInfo();
		if (topicManager.getSpeakerInfo().getIsChangedBg() == 1) {
			loadBackground();// 加载自己的背景图片
		}
	}

	@Override
	public void showInProgress(int resId, boolean cancelable, boolean showProgress) {
		// Resolves the string resource and passes it to the String overload.
		showInProgress(getString(resId), cancelable, showProgress);
	}
}
