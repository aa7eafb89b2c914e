/*
 * Supplies the comment rows shown under a topic in the topic list, capped at six while the topic's
 * read count is 0 and all of them otherwise. CommentExpandClickListener changes that count and
 * calls notifyDataSetChanged to switch between the two. Each row fills author, reply-to and
 * content views, and builds a combined commentTv line. In that line the author and replied-to
 * names are coloured and clickable through TopicAuthorSpan and TopicReplySpan, which report to the
 * callback set by setCallback.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.widget.ClickableLinkMovementMethod;
import com.obnolio.xiaoxuntong.cq.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题页回复列表
 * 
 * 
 */
public class TopicCommentAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater = null;

	private List<ForumComment> comments = new ArrayList<ForumComment>();

	/**
	 * Shared with CommentExpandClickListener; its read count decides getCount and row visibility.
	 */
	private ForumTopic topic;

	/**
	 * Read at click time by TopicAuthorSpan and TopicReplySpan; null until setCallback is called.
	 */
	TopicCommentCallback callback;
	
	public TopicCommentAdapter(Context context, List<ForumComment> comments, ForumTopic topic) {
		super();
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(context);
		this.topic = topic;
	}

	/**
	 * 绑定回复内容
	 * 
	 * @param holder
	 * @param comm
	 */
	private void bindCommentContent(TopicCommentHolder holder, ForumComment comm) {
		String source;
		// Author "A" replying to "B" with "hi" gives "A回复B:hi"; without a positive reply id it is
		// "A:hi".
		if (comm.getReplyId() > 0) {
			source = comm.getAuthorName() + "回复" + comm.getReplyName() + ":" + comm.getContent();
		} else {
			source = comm.getAuthorName() + ":" + comm.getContent();
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(source);
		// The name always starts the text, so offsets 0 to its length cover it.
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				com.obnolio.xiaoxuntong.drawable.ColorRes.forum_comment_author_color)), 0, comm.getAuthorName()
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new TopicAuthorSpan(this, comm), 0, comm.getAuthorName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (comm.getReplyId() > 0) {
			// With "A" and "B", start is 3 and end is 4, covering "B" between "回复" and ":".
			int start = (comm.getAuthorName() + "回复").length();
			int end = (comm.getAuthorName() + "回复" + comm.getReplyName()).length();

			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					com.obnolio.xiaoxuntong.drawable.ColorRes.forum_comment_author_color)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new TopicReplySpan(this, comm), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.commentTv.setText(ssb);
		// ClickableSpans only get taps when a movement method handles touches on the text.
		holder.commentTv.setMovementMethod(ClickableLinkMovementMethod.getInstance());
	}

	/**
	 * 设置回调
	 * 
	 * @param callback
	 */
	public void setCallback(TopicCommentCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		// While the read count is 0 and there are at least six comments, only six are counted, so
		// 10 comments give 6; with fewer than six, or any non-zero count, all are counted.
		if ((topic.getReadCount() == 0) && ((comments.size() - 6) >= 0)) {
			return comments.size() < 6 ? comments.size() : 6;
		} else {
			return comments.size();
		}
	}

	@Override
	public Object getItem(int pos) {
		return comments.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup paren) {
		TopicCommentHolder holder;
		// Only new rows are inflated and have their views looked up; recycled rows reuse the
		// holder stored as the tag.
		if (convertView == null) {
			holder = new TopicCommentHolder(this);
			convertView = inflater.inflate(LayoutRes.forum_topic_list_item_comment_new, null);
			holder.authorTv = (TextView) convertView.findViewById(com.obnolio.xiaoxuntong.drawable.ResourceIds.author_tv);
			holder.replyLayout = (LinearLayout) convertView.findViewById(com.obnolio.xiaoxuntong.drawable.ResourceIds.reply_ll);
			holder.replyTv = (TextView) convertView.findViewById(com.obnolio.xiaoxuntong.drawable.ResourceIds.reply_tv);
			holder.contentTv = (TextView) convertView.findViewById(com.obnolio.xiaoxuntong.drawable.ResourceIds.content_tv);
			holder.commentTv = (TextViewFixTouchConsume) convertView
					.findViewById(com.obnolio.xiaoxuntong.drawable.ResourceIds.comment_tv);
			convertView.setTag(holder);
		} else {
			holder = (TopicCommentHolder) convertView.getTag();
		}

		ForumComment comm = comments.get(pos);
		holder.authorTv.setText(comm.getAuthorName());
		holder.replyTv.setText(comm.getReplyName());
		holder.contentTv.setText(comm.getContent());
		// New listener objects are made on every bind, replacing those from the row's previous
		// use.
		holder.authorTv.setOnClickListener(new TopicAuthorClickListener(this));
		holder.replyTv.setOnClickListener(new TopicReplyClickListener(this));
		
		bindCommentContent(holder, comm);
		
		//保证item点击的正常
		((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		//回复展开后显示所有回复
		if ((topic.getReadCount() == 0) && ((pos - 6) >= 0)) {
			// Collapsed topics hide rows from index 6 on; the else branch resets visibility
			// because a recycled row may have been hidden before.
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
