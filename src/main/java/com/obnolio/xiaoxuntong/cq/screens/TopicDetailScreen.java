/*
 * Shows one forum topic with its author, text, images and comments, and lets the user reply,
 * delete their own comments or delete a topic they wrote. onCreateView finds the topic through
 * loadTopic (memory list, then local store, then a server request), and bindViews fills the views
 * from the topic field. Requests are encoded protocol packets queued on the engine, and their
 * replies come back to handleMessage, which picks a branch by packet class. Between a request and
 * its reply the screen keeps what it acted on in pendingDeleteTopicId, pendingDeleteCommentId,
 * pendingCommentPosition and replyComment. refresh and the successful topic, comment and
 * comment-delete replies all end by running bindViews again.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Comment;
import com.obnolio.protocol.CommentIdRequest;
import com.obnolio.protocol.CommentRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.Topic;
import com.obnolio.protocol.TopicIdRequest;
import com.obnolio.protocol.TopicListResponse;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumImage;
import com.obnolio.xiaoxuntong.cq.forum.ForumNoticeCommentDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.forum.Post;
import com.obnolio.xiaoxuntong.cq.forum.adapter.DetailCommentAdapter;
import com.obnolio.xiaoxuntong.cq.forum.adapter.ForumTopicThumbnailAdapter;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;
import com.obnolio.xiaoxuntong.cq.widget.CommentsListView;
import com.obnolio.xiaoxuntong.cq.widget.ThumbnailImagesGridView;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicDetailScreen extends BaseFragment {
	private View rootView;
	/**
	 * Topic on display; null until loadTopic or a topic-list reply supplies one, and while it is
	 * null bindViews only looks up views.
	 */
	ForumTopic topic = null;
	View replyLayout;
	private ImageView authorIcon;
	private TextView authorName;
	private TextView time;
	private TextView content;
	private ImageView deleteIcon;
	private ImageView commentIcon;
	private ThumbnailImagesGridView imagesGrid;
	private CommentsListView commentsList;
	private LinearLayout moreCommentFooter;
	private TextView moreCommentText;
	private ImageView commentsHeadIcon;
	/**
	 * Avatar edge in pixels passed to the image loader; the default 44 is replaced by the
	 * dimension resource on every bind that has a topic.
	 */
	private int avatarSize = 44;
	/**
	 * Id of the topic awaiting a delete reply; set by showDeleteDialog and reset to -1 when the
	 * server reports failure.
	 */
	long pendingDeleteTopicId = -1L;
	/**
	 * Id and list position of the comment awaiting a delete reply; the failure branch of the reply
	 * handler resets both to -1.
	 */
	private long pendingDeleteCommentId = -1L;
	private int pendingCommentPosition = -1;
	private ForumStore topicManager = null;
	private ForumNoticeCommentDao commentManager = null;
	/**
	 * Comment being written: built by showReplyLayout, given its text by the send listener, and
	 * given the server id once publishing succeeds; null again after a failed publish.
	 */
	ForumComment replyComment = null;
	private UserInfo currentUser = null;
	private PopupWindow topicPopup = null;
	private View unusedView = null;
	/**
	 * Reply input box, looked up on each showReplyLayout call; it stays null until the reply box
	 * is first opened, and the send listener reads it.
	 */
	EditText inputEditText = null;
	/**
	 * Created on the first showDeleteCommentPopup call and reused afterwards; the delete and
	 * cancel listeners dismiss it.
	 */
	PopupWindow deleteCommentPopup = null;
	private View deleteCommentPopupView = null;

	/**
	 * Adapter for the comment list, created only when bindViews sees at least one comment, so it
	 * stays null for a topic with none.
	 */
	private DetailCommentAdapter commentAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The activity may be absent, so the window input mode is only set when there is one.
		if (engine.getActivity() != null) {
			engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE // 输入框被键盘遮住的话，将输入框顶上去
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 默认不弹出
		}

		rootView = inflater.inflate(LayoutRes.forum_topic_detail_v2, container,
				false);

		// Fetched once here and reused later by refresh, the reply code and the delete handlers.
		topicManager = ForumStore.getInstance();
		commentManager = ForumNoticeCommentDao.getInstance();
		currentUser = UserDirectoryManager.getInstance().getSession();

		TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.title_forum_topic_detail);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ForumTopicDetailBackClickListener(this));

		moreCommentFooter = (LinearLayout) rootView
				.findViewById(ResourceIds.moreCommentFooterLL);
		moreCommentText = (TextView) rootView
				.findViewById(ResourceIds.foot_more_tv);

		// Looked up before loadTopic because back handling and showReplyLayout both toggle this
		// view's visibility.
		replyLayout = rootView.findViewById(ResourceIds.reply_comment_pop_window_layout);

		ForumStore forumManager = ForumStore.getInstance();
		long curTopic = forumManager.getCurrentTopicId();
		// loadTopic comes last because it may call bindViews at once, which needs rootView and the
		// footer views found above.
		loadTopic(curTopic);

		return rootView;
	}

	/**
	 * Finds the detail views and, when a topic is set, fills them from it. Because it runs again
	 * after every change, each listener and adapter is recreated, and visibility is set in both
	 * branches rather than left from an earlier bind.
	 */
	private void bindViews(View rootView) {
		this.authorIcon = (ImageView) rootView.findViewById(ResourceIds.authorIconIv);
		this.authorName = (TextView) rootView.findViewById(ResourceIds.author_tv);
		this.time = (TextView) rootView.findViewById(ResourceIds.time);
		this.content = (TextView) rootView.findViewById(ResourceIds.content);
		this.deleteIcon = (ImageView) rootView.findViewById(ResourceIds.delete_iv);
		this.commentIcon = (ImageView) rootView.findViewById(ResourceIds.comment_iv);
		this.imagesGrid = (ThumbnailImagesGridView) rootView.findViewById(ResourceIds.imagesGv);
		this.commentsList = (CommentsListView) rootView.findViewById(ResourceIds.commentsLv);
		this.commentsHeadIcon = (ImageView) rootView.findViewById(ResourceIds.comments_head_iv);

		if (topic != null) {
			this.authorName.setText(topic.getAuthorName());
			this.time.setText(DateFormatter.formatDate(topic.getTime()));
			this.content.setText(topic.getContent());
			// The text view is shown only when content is non-null and non-empty.
			if (topic.getContent() != null && !"".equals(topic.getContent())) {
				this.content.setVisibility(View.VISIBLE);
			} else {
				this.content.setVisibility(View.GONE);
			}
			// The resource size replaces the default before the loader is asked for a square
			// avatar of that size, with the default avatar drawable passed as its fallback.
			avatarSize = this.getResources().getDimensionPixelSize(DimenRes.forum_avatar_thumb_dimen);

			ImageLoader imageLoader = new ImageLoader(this.engine.getActivity());
			imageLoader.loadImage(this.topic.getAuthorUrl(), this.authorIcon, avatarSize, avatarSize, DrawableResources.avatar_default_mid);

			this.authorIcon.setOnClickListener(new AuthorAvatarClickListener(this));

			// only the author of the topic may delete it
			long current_uid = UserDirectoryManager.getInstance().getSession()
					.getUserId();
			// The else branch also clears the listener, so a re-bind for another user's topic
			// leaves no delete handler attached.
			if (current_uid == this.topic.getAuthorId()) {
				this.deleteIcon.setVisibility(View.VISIBLE);
				this.deleteIcon.setOnClickListener(new DeleteTopicClickListener(this));
			} else {
				this.deleteIcon.setVisibility(View.GONE);
				this.deleteIcon.setOnClickListener(null);

			}

			this.commentIcon.setOnClickListener(new ResetFilterClickListener(this));

			// Images and comments each need a non-null, non-empty list; a topic without comments
			// also hides the comments header and the more-comments footer.
			if (topic.getImages() != null && topic.getImages().size() > 0) {
				this.imagesGrid.setVisibility(View.VISIBLE);
				imagesGrid.setAdapter(new ForumTopicThumbnailAdapter(engine
						.getActivity(), topic.getImages()));
				this.imagesGrid
						.setOnItemClickListener(new ForumTopicDetailImageClickListener(this));
			} else {
				this.imagesGrid.setVisibility(View.GONE);
			}

			if (topic.getComments() != null && topic.getComments().size() > 0) {
				this.commentsHeadIcon.setVisibility(View.VISIBLE);
				// A new adapter wraps the topic's own comment list on each bind, so removing from
				// that list and calling notifyDataSetChanged updates the shown rows.
				this.commentAdapter = new DetailCommentAdapter(engine.getActivity(),
						topic.getComments(), topic);

				commentAdapter.setCallback(new SubmitCallback(this));

				commentsList.setAdapter(this.commentAdapter);
				commentsList.setVisibility(View.VISIBLE);
				commentsList
						.setOnItemClickListener(new ForumTopicDetailCommentClickListener(this));

			} else {
				this.commentsList.setVisibility(View.GONE);

				this.commentsHeadIcon.setVisibility(View.GONE);
				this.moreCommentFooter.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Builds the topic field from the first topic of a server reply: any further topics are
	 * ignored, and an empty list leaves topic unchanged. Each name comes from the local contact
	 * cache when the user id is known there, else from the name the server sent.
	 */
	private void convertTopicInfos(List<Topic> topics) {
		if (topics.size() > 0) {
			Topic protocolTopic = topics.get(0);
			String authorName = this.getAuthorName(protocolTopic.author);
			if (authorName == null) {
				authorName = protocolTopic.authorName;
			}

			topic = new ForumTopic(protocolTopic.id, protocolTopic.forumId,
					protocolTopic.author, authorName, protocolTopic.authorURL,
					protocolTopic.content, protocolTopic.time,
					protocolTopic.type);

			// Thumbnail and full-size URLs are paired by index, so the loop walks the thumbnail
			// array and expects the image array to be at least as long; if either array is null,
			// no images are added.
			if (protocolTopic.thumbUrl != null
					&& protocolTopic.imgUrl != null) {

				for (int j = 0; j < protocolTopic.thumbUrl.length; j++) {
					ForumImage image = new ForumImage(protocolTopic.thumbUrl[j],
							protocolTopic.imgUrl[j]);
					topic.getImages().add(image);
				}
			}

			// Each comment's author, and the author it answers, are resolved like the topic
			// author: cache first, server-sent name second.
			for (int j = 0; j < protocolTopic.comments.size(); j++) {
				Comment protocolComment = protocolTopic.comments
						.get(j);

				authorName = this.getAuthorName(protocolComment.author);
				if (authorName == null) {
					authorName = protocolComment.authorName;
				}

				String replyAuthor = this.getAuthorName(protocolComment.replier);
				if (replyAuthor == null) {
					replyAuthor = protocolComment.replyName;
				}

				ForumComment comment = new ForumComment(protocolComment.id,
						protocolComment.author, authorName,
						protocolComment.replier, replyAuthor,
						protocolComment.content, protocolComment.time);

				topic.getComments().add(comment);
			}
		}
	}

	/**
	 * Queues a topic-details request for the given ids, with mode 1 for a first load and 2
	 * otherwise. When encode returns null, nothing is queued and no reply will arrive.
	 */
	private void requestTopicInfoList(long[] topicIdArray, boolean isFirst) {
		Log.notice("dcc", "getTopicInfoList() topicIdArray.length"
				+ topicIdArray.length);

		TopicListResponse protocol
                = new TopicListResponse();
		protocol.command = Commands.TOPIC_DETAILS;
		protocol.mode = isFirst ? (byte) 1
				: (byte) 2;

		protocol.topicIds = topicIdArray;

		byte[] bb = protocol.encode();

		if (bb != null) {
			// Every request queued from this screen uses the same ServiceRequest arguments 1 and 0
			// around the encoded bytes.
			ServiceRequest sendRe = new ServiceRequest(
					1, 0, bb);

			this.engine.enqueue(sendRe);
		}

	}

	/**
	 * Linear search by comment id that returns false for an empty list; syncComments uses it so a
	 * notice is not added twice to the same topic.
	 */
	private boolean hasComment(long commentId,
			List<ForumComment> comments) {
		boolean exist = false;
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getCommentId() == commentId) {
				exist = true;
				break;
			}
		}

		return exist;
	}

	/**
	 * Removes every whitespace character with the \s pattern and treats an empty remainder as
	 * blank. For example, "  \n " becomes "" and counts as blank, while " a " becomes "a" and does
	 * not. Blank input also shows a toast here, so callers only need to stop.
	 */
	boolean isBlankInput(String str) {

		boolean isBlank = false;

		Pattern p = Pattern.compile("\\s");
		Matcher m = p.matcher(str);
		str = m.replaceAll("");

		if (str.equalsIgnoreCase("")) {
			Toast
					.makeText(engine.getActivity(), StringRes.empty_msg_alarm,
							Toast.LENGTH_SHORT).show();
			isBlank = true;
		}

		return isBlank;

	}

	// own comments can be deleted, other comments get a reply
	void replyToComment(int position) {
		// Position -1 means a reply to the topic itself, so the ownership check is skipped.
		if (position == -1) {
			showReplyLayout(position);
		} else {
			ForumComment comment = topic.getComments().get(position);
			// The position is kept so that a successful delete reply can remove this exact row
			// from the topic's comment list.
			this.pendingCommentPosition = position;
			if (comment.getAuthorId() == this.currentUser.getUserId()) {
				this.showDeleteCommentPopup(comment.getCommentId());
			} else {
				showReplyLayout(position);
			}
		}
	}

	/**
	 * Queues a comment request for the current forum id taken from ForumStore, the given topic and
	 * the answered comment id. The reply returns to handleMessage as a CommentRequest.
	 */
	final void publishComment3(long topicId, long commentId,
			String content) {
		Log.notice("dcc", "publishComment()");

		CommentRequest pro = new CommentRequest();
		pro.command = Commands.COMMENT;

		ForumStore forumManager = ForumStore.getInstance();
		long forumId = forumManager.getForumId();
		pro.forumId = forumId;
		pro.topicId = topicId;
		pro.commentId = commentId;
		pro.text = content;

		byte[] bb = pro.encode();

		if (bb != null) {
			ServiceRequest sendRe = new ServiceRequest(
					1, 0, bb);

			this.engine.enqueue(sendRe);
		}

	}

	/**
	 * Removes every in-memory topic with the pending delete id through the iterator, which allows
	 * removal during iteration without a ConcurrentModificationException.
	 */
	private void removeTopicFromList() {

		Iterator<ForumTopic> it = topicManager.getTopics().iterator();
		while (it.hasNext()) {
			ForumTopic topic = it.next();
			if (topic.getId() == this.pendingDeleteTopicId) {
				it.remove();
			}
		}

	}

	/**
	 * Queues a topic-delete request. The reply handler acts on pendingDeleteTopicId, which
	 * showDeleteDialog sets, rather than on the id sent here.
	 */
	final void requestDeleteTopic(long topicId) {
		Log.notice("dcc", "deleteComment()");

		TopicIdRequest pro = new TopicIdRequest();
		pro.command = Commands.TOPIC_DELETE;

		pro.topicId = topicId;

		byte[] bb = pro.encode();

		if (bb != null) {
			ServiceRequest sendRe = new ServiceRequest(
					1, 0, bb);

			this.engine.enqueue(sendRe);
		}

	}

	/**
	 * Drops stored comment notices whose getStartTime value equals the pending topic id;
	 * syncComments reads that same field as a notice's topic id.
	 */
	private void removeCommentsOfTopic() {

		Post post = null;
		Iterator<Post> it = commentManager.getEntries().iterator();
		while (it.hasNext()) {
			post = it.next();
			if (post.getStartTime() == this.pendingDeleteTopicId) {
				it.remove();
			}
		}
	}

	/**
	 * Queues a comment-delete request. The reply handler removes the row at
	 * pendingCommentPosition, so that position must still point at this comment when the reply
	 * arrives.
	 */
	final void requestDeleteComment(long commentId) {
		Log.notice("dcc", "deleteComment()");

		CommentIdRequest pro = new CommentIdRequest();
		pro.command = Commands.COMMENT_DELETE;
		pro.commentId = commentId;
		byte[] bb = pro.encode();

		if (bb != null) {
			ServiceRequest sendRe = new ServiceRequest(
					1, 0, bb);

			this.engine.enqueue(sendRe);
		}

	}

	/**
	 * Removes, through the iterator, the stored notices whose getReplyCount value equals
	 * pendingDeleteTopicId.
	 */
	private void removeDeletedComment() {

		Post article = null;
		Iterator<Post> it = commentManager.getEntries().iterator();
		while (it.hasNext()) {
			article = it.next();
			if (article.getReplyCount() == this.pendingDeleteTopicId) {
				it.remove();
			}
		}
	}

	@Override
	public void onBack() {
		// The system back key behaves like the top bar's back button.
		closeReplyOrScreen();
	}

	/**
	 * Shows the topic from memory or the local store, else requests it from the server.
	 * 
	 * @param topicId
	 *            topic ID
	 */
	private void loadTopic(long topicId) {
		// The in-memory list is checked first; a hit binds at once and returns without reading the
		// store.
		List<ForumTopic> topics = ForumStore.getInstance().getTopics();
		for (int i = 0; i < topics.size(); i++) {
			ForumTopic forumTopic = topics.get(i);
			if (forumTopic.getId() == topicId) {
				topic = forumTopic;
				bindViews(rootView);
				return;
			}
		}
		// A null from the store means the topic is not known locally, so a first-mode request is
		// sent and the views stay empty until handleMessage binds the reply.
		topic = ForumStore.getInstance().loadTopic(topicId);
		if (topic != null) {
			bindViews(rootView);
		} else {
			requestTopicInfoList(new long[] { topicId }, true);
		}
	}

	// moves unread comment notices into the stored topics
	private void syncComments() {

		ForumStore forum = ForumStore.getInstance();
		int size2;
		List<Post> list = ForumNoticeCommentDao.getInstance()
				.getEntries();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Post post = list.get(i);

				// getStartTime supplies the topic id that this notice belongs to.
				long topicId = post.getStartTime();

				ForumComment comment = null;

				post = list.get(i);

				// Only unread notices with status "0" become comments. Each one is saved to the
				// store, added to matching in-memory topics unless that comment id is already
				// there, and then marked read so a later sync skips it.
				if (!post.isRead() && post.getStatus().equals(String.valueOf(0))) {
					comment = new ForumComment(post
							.getReplyCount(), post.getId(), post
							.getTitle(), post.getUpdateTime(), post
							.getContent(), post.getImageUrl(), post
							.getDate());
					comment.setTopicId(topicId);

					forum.saveComment(comment);

					// The loop does not stop at the first match, so every in-memory topic with
					// this id gets the comment.
					size2 = forum.getTopics().size();
					for (int j = 0; j < size2; j++) {
						ForumTopic topic = forum.getTopics()
								.get(j);
						if (topicId == topic.getId()) {
							if (!hasComment(comment.getCommentId(),
									topic.getComments())) {

								topic.getComments().add(comment);

							}
						}
					}
					post.setRead(true);
				}
			}

		}

	}

	/**
	 * An open reply box is closed first, and the screen is popped only when the box is already
	 * hidden, so two presses are needed to leave while replying.
	 */
	public void closeReplyOrScreen() {
		if (replyLayout.getVisibility() == View.VISIBLE) {
			replyLayout.setVisibility(View.GONE);
		} else {
			engine.popScreen();
		}

	}

	/**
	 * Builds a fresh replyComment for the session user, aimed at the topic when position is -1 or
	 * at the author of the comment at that position. It then wires the input and send button,
	 * shows the box and opens the keyboard. The listeners are set again on each call, replacing
	 * earlier ones.
	 */
	public void showReplyLayout(int position) {
		Log.notice("dcc", "showReplyCommentLayout");

		if (position == -1) {
			this.replyComment = new ForumComment(0, currentUser
					.getUserId(), currentUser.getUserName(), 0, "", "", new Date());
		} else {
			ForumComment comment = topic.getComments().get(position);
			this.replyComment = new ForumComment(comment
					.getCommentId(), currentUser.getUserId(), currentUser
					.getUserName(), comment.getAuthorId(), comment
					.getAuthorName(), "", new Date());
		}
		// The topic must already be bound here, since both cases read its id.
		replyComment.setTopicId(topic.getId());
		inputEditText = (EditText) replyLayout.findViewById(ResourceIds.input_ed);

		// 输入框的长按事件设置
		inputEditText.setOnLongClickListener(new InputLongClickListener(this));

		Button send = (Button) replyLayout.findViewById(ResourceIds.send_btn);

		send.setOnClickListener(new SendCommentClickListener(this));

		inputEditText.requestFocus();
		if (replyLayout.getVisibility() != View.VISIBLE) {
			replyLayout.setVisibility(View.VISIBLE);
		}
		openKeyboard();

	}

	/**
	 * Stores the comment id and shows a bottom popup with delete and cancel buttons. The popup and
	 * its button listeners are built only on the first call and reused later; a call while the
	 * popup is showing does nothing beyond storing the id.
	 */
	public void showDeleteCommentPopup(final long commentId) {
		this.pendingDeleteCommentId = commentId;
		if (this.deleteCommentPopup != null) {
			if (!this.deleteCommentPopup.isShowing()) {
				this.deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			// 加载布局并使button实现具体功能。加载布局时使用LayoutInflater
			this.deleteCommentPopupView = LayoutInflater.from(engine.getActivity()).inflate(
					LayoutRes.delete_comment_pop_window, null);

			Button deletBtn = (Button) this.deleteCommentPopupView
					.findViewById(ResourceIds.delete_btn);

			deletBtn.setOnClickListener(new DeleteCommentClickListener(this, commentId));
			Button cancel = (Button) this.deleteCommentPopupView
					.findViewById(ResourceIds.cancel_btn);

			cancel.setOnClickListener(new ForumTopicDetailDeleteCommentCancelListener(this));

			// 创建PopupWindow实例

			this.deleteCommentPopup = new PopupWindow(engine.getActivity());

			deleteCommentPopup.setFocusable(true);
			// The background drawable is set together with focusability so the popup handles
			// touches outside it and the back key.
			deleteCommentPopup.setBackgroundDrawable(new BitmapDrawable());
			deleteCommentPopup.setContentView(this.deleteCommentPopupView);

			// 设置宽度

			deleteCommentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

			// 设置高度

			deleteCommentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			// 设置动画效果

			deleteCommentPopup.setAnimationStyle(Style.popuStyle);

			// 显示位置

			deleteCommentPopup.showAtLocation(engine.getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);

		}
	}

	/**
	 * Returns the contact cache's getAddress value for the user id, or null when the contact is
	 * unknown; callers then fall back to the server-sent name.
	 */
	public String getAuthorName(long userId) {
		String userName = null;
		ContactInfo contact = ContactCache.getInstance().findContactById(userId);

		if (contact != null) {
			userName = contact.getAddress();
		}
		return userName;
	}

	/**
	 * Loads new unread notices for the current forum, copies them into topics through
	 * syncComments, marks the forum read and binds again.
	 */
	@Override
	public void refresh(boolean refresh) {
		commentManager.loadNewUnreadNotices(ForumStore.getInstance().getForumId());

		syncComments();

		commentManager.markForumRead(ForumStore.getInstance().getForumId());
		this.bindViews(rootView);

	}

	/**
	 * Handles a server reply by its packet class: topic details, topic delete, comment delete or
	 * comment publish, with error code 0 meaning success in each branch.
	 */
	@Override
	public void handleMessage(Bundle msg) {
		Log.notice("dcc", "ForumTopicDetailScreen handleMessage");

		Packet packet = (Packet) msg.get("pack");
		if (packet instanceof TopicListResponse) {
			TopicListResponse pro = (TopicListResponse) packet;
			Log.notice("dcc", "ForumGetTopicProtocol pro.errorCode="
					+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);

			if (pro.errorCode == 0) {
				Log.notice("dcc", "protocol.mode=" + pro.mode
						+ "protocol.topics.=" + pro.topics.size());

				// An empty topic list, like an error code, leaves nothing to show, so the screen
				// is closed.
				if (pro.topics != null && pro.topics.size() > 0) {
					convertTopicInfos(pro.topics);
					bindViews(rootView);
				} else {
					engine.popScreen();
				}
			} else {
				engine.popScreen();
			}
		} else if (packet instanceof TopicIdRequest) {
			TopicIdRequest pro = (TopicIdRequest) packet;
			Log.notice("dcc", "ForumDeletePublishProtocol pro.errorCode="
					+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);

			// On success the topic is removed from the store, the in-memory list and the stored
			// notices; onBack then closes the reply box if it is open, or else the screen.
			if (pro.errorCode == 0) {
				this.topicManager.deleteTopic(this.pendingDeleteTopicId);
				this.removeTopicFromList();
				commentManager.deleteNoticesForTopic(pendingDeleteTopicId);
				removeCommentsOfTopic();

				onBack();

			} else {

				// On failure the pending id is cleared and a toast is shown; the screen stays
				// open.
				this.pendingDeleteTopicId = -1;
				Toast.makeText(engine.getActivity(), "删除话题失败",
						Toast.LENGTH_SHORT).show();
			}
		} else if (packet instanceof CommentIdRequest) {
			CommentIdRequest pro = (CommentIdRequest) packet;
			Log.notice("dcc", "ForumDeleteCommentProtocol pro.errorCode=" + pro.errorCode
					+ ", pro.errorInfo=" + pro.errorInfo);

			if (pro.errorCode == 0) {

				Toast.makeText(engine.getActivity(), "删除评论成功",
						Toast.LENGTH_SHORT).show();

				// The row is removed by its stored position from the list the adapter wraps, and
				// the adapter is then told to redraw.
				this.topicManager.deleteComment(this.pendingDeleteCommentId);

				this.topic.getComments().remove(
						this.pendingCommentPosition);
				this.commentAdapter.notifyDataSetChanged();

				commentManager.deleteNotice(pendingDeleteTopicId);

				removeDeletedComment();


				bindViews(rootView);

			} else {
				this.pendingDeleteCommentId = -1;
				this.pendingCommentPosition = -1;
			}

		} else if (packet instanceof CommentRequest) {

			
			CommentRequest pro = (CommentRequest) packet;
			Log.notice("dcc", "ForumPublishCommentProtocol pro.errorCode="
					+ pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
			if (pro.errorCode == 0) {
				Toast.makeText(engine.getActivity(), "评论成功",
						Toast.LENGTH_SHORT).show();
				Log.notice("dcc", "protocal.commentId" + pro.commentId);
				// The server-assigned id goes into replyComment before it is saved; the topic and
				// new id are then passed to loadCommentInto.
				this.replyComment.setCommentId(pro.commentId);
				this.topicManager.saveComment(this.replyComment);

				this.topic.setReadCount(2);
				this.topicManager.loadCommentInto(this.topic, pro.commentId);

				// the adapter only exists once the topic had comments
				if (this.commentAdapter != null) {
					this.commentAdapter.notifyDataSetChanged();
				}

				bindViews(rootView);

			} else {
				// A failed publish drops replyComment; opening the reply box again builds a new
				// one.
				this.replyComment = null;
				Toast.makeText(engine.getActivity(), "评论失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Records the topic id as pending before the dialog appears, then picks the message by whether
	 * comments exist: a topic with 3 comments gets the message that mentions comments, and one
	 * with 0 does not. The positive button's listener takes over from there, and the returned
	 * dialog is already showing.
	 */
	public Dialog showDeleteDialog() {

		this.pendingDeleteTopicId = topic.getId();
		String msg = null;
		if (topic.getComments().size() > 0) {
			// there are comments in topic, notify user with delete topic and
			// comments
			msg = this.getString(StringRes.confirm_delete_topic_comment);
		} else {
			msg = this.getString(StringRes.confirm_delete_topic);
		}
		Dialog dlg = new AlertDialog.Builder(engine.getActivity()).setTitle(
				this.getString(StringRes.tip)).setMessage(msg).setPositiveButton(
				getString(StringRes.confirm),
				new RetryDialogClickListener(this)).setNegativeButton(
				getString(StringRes.cancel), new DismissDialogListener(this)).show();

		return dlg;

	}

}
