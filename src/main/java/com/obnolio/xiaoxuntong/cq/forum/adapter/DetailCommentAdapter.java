/*
 * Supplies rows for a topic detail page's comment list, one row per ForumComment. Each row fills
 * separate author, reply-to, content and time views, and also builds one combined line in
 * commentTv. In that line the author name, and for replies the replied-to name, are coloured and
 * made clickable through DetailAuthorSpan and DetailReplySpan. Those spans report taps through the
 * callback set by setCallback, which may stay null. The list passed to the constructor is kept by
 * reference, so later changes to it show after notifyDataSetChanged.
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
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.widget.ClickableLinkMovementMethod;
import com.obnolio.xiaoxuntong.cq.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题页回复列表
 * 
 * 
 */
public class DetailCommentAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater = null;

	private List<ForumComment> comments = new ArrayList<ForumComment>();

	private ForumTopic topic;

	/**
	 * Package-private so DetailAuthorSpan and DetailReplySpan can read it at click time; null
	 * until setCallback is called.
	 */
	DetailCommentCallback callback;
	
	public DetailCommentAdapter(Context context, List<ForumComment> comments, ForumTopic topic) {
		super();
		this.context = context;
		this.comments = comments;
		// The inflater is derived once from the context and reused for every new row.
		inflater = LayoutInflater.from(context);
		this.topic = topic;
	}

	/**
	 * 绑定回复内容
	 * 
	 * @param holder
	 * @param comm
	 */
	private void bindCommentContent(DetailCommentHolder holder, ForumComment comm) {
		String source;
		// A positive reply id marks a reply: author "A" replying to "B" with content "hi" gives
		// "A回复B:hi"; otherwise the result is "A:hi".
		if (comm.getReplyId() > 0) {
			source = comm.getAuthorName() + "回复" + comm.getReplyName() + ":" + comm.getContent();
		} else {
			source = comm.getAuthorName() + ":" + comm.getContent();
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(source);
		// The author name always starts the text, so offsets 0 to its length cover it;
		// EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				com.obnolio.xiaoxuntong.drawable.ColorRes.forum_comment_author_color)), 0, comm.getAuthorName()
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new DetailAuthorSpan(this, comm), 0, comm.getAuthorName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (comm.getReplyId() > 0) {
			// With author "A" and reply name "B", start is the length of "A回复", which is 3, and
			// end is the length of "A回复B", which is 4, so the span covers exactly "B".
			int start = (comm.getAuthorName() + "回复").length();
			int end = (comm.getAuthorName() + "回复" + comm.getReplyName()).length();

			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					com.obnolio.xiaoxuntong.drawable.ColorRes.forum_comment_author_color)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new DetailReplySpan(this, comm), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.commentTv.setText(ssb);
		// ClickableSpans only get taps when a movement method handles touches on the text; it is
		// set again on every bind.
		holder.commentTv.setMovementMethod(ClickableLinkMovementMethod.getInstance());
	}

	/**
	 * 设置回调
	 * 
	 * @param callback
	 */
	public void setCallback(DetailCommentCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int pos) {
		return comments.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup paren) {
		DetailCommentHolder holder;
		// Only new rows are inflated and have their views looked up; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new DetailCommentHolder(this);
			convertView = inflater.inflate(LayoutRes.forum_topic_detail_comment_list_item, null);
			holder.authorTv = (TextView) convertView.findViewById(ResourceIds.author_tv);
			holder.replyLayout = (LinearLayout) convertView.findViewById(ResourceIds.reply_ll);
			holder.replyTv = (TextView) convertView.findViewById(ResourceIds.reply_tv);
			holder.contentTv = (TextView) convertView.findViewById(ResourceIds.content_tv);
			holder.commentTv = (TextViewFixTouchConsume) convertView
					.findViewById(ResourceIds.comment_tv);
			holder.timeTv = (TextView) convertView.findViewById(ResourceIds.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (DetailCommentHolder) convertView.getTag();
		}

		// Every field is rebound on each call because a recycled row still shows the previous
		// comment.
		ForumComment comm = comments.get(pos);
		holder.authorTv.setText(comm.getAuthorName());
		holder.replyTv.setText(comm.getReplyName());
		holder.contentTv.setText(comm.getContent());
		holder.timeTv.setText(DateFormatter.formatDate(comm.getTime()));
		
		bindCommentContent(holder, comm);
		
		//保证item点击的正常
		((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		return convertView;
	}
}
