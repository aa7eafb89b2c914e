/*
 * Binds each row of a list of forum topics. A row shows a date split into year, month and day,
 * text content that collapses by line count, a delete icon for the topic's author, a thumbnail
 * grid, a nested comment list with a more/close footer, and an optional flower icon. getView fills
 * a PersonalTopicHolder cached as the row tag and creates inner listeners that capture the row
 * position and forward taps to callbacks set through the setters. Display state is kept on each
 * ForumTopic so it survives rebinding: selectedIndex caches the measured line count, flag holds
 * the expand state of medium-length text, and readCount holds the comment footer state. Only the
 * content callback is null-checked before use, so the other callbacks need to be set before the
 * user can tap.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ColorRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumImage;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.CommentsListView;
import com.obnolio.xiaoxuntong.cq.widget.ThumbnailImagesGridView;

import java.util.List;

public class PersonalTopicAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ForumTopic> items;
	
	/**
	 * Called with (topic position, -1) from the comment icon and with (topic position, comment
	 * index) from a tap on a comment row.
	 */
	PersonalCommentClickCallback commentListener;
	ThumbnailClickCallback thumbnailListener;
	ReplyCallback replyListener;
	DeleteCallback deleteListener;
	
	/**
	 * Wrap width used to count content lines. It is taken from titleLinear's measured width and
	 * kept once it is positive, so rows bound while that width is still 0 skip measuring.
	 */
	private int contentWidth = 0;
	
	Context context;
	
	public PersonalTopicAdapter(Context context, List<ForumTopic> noticeItems){
		this.context   = context;
		inflater = LayoutInflater.from(context);
		this.items = noticeItems;
	}
	
	/**
	 * Receives long presses on nested comment rows, together with the whole topic row view.
	 */
	CommentLongClickCallback commentLongClickListener;
	
	public void setCommentLongClickCallback(
			CommentLongClickCallback commentLongClickListener) {
		this.commentLongClickListener = commentLongClickListener;
	}

	/**
	 * The only callback that is checked for null before it is used.
	 */
	ContentClickCallback contentClickListener;
	
	public void setContentClickCallback(ContentClickCallback contentClickListener) {
		this.contentClickListener = contentClickListener;
	}
	
	/**
	 * 回复的监听接口
	 * @param replyListener
	 */
	public void setReplyCallback(ReplyCallback replyListener) {
		this.replyListener = replyListener;
	}
	
	/**
	 * 设置删除
	 * @param deleteListener
	 */
	public void setDeleteCallback(DeleteCallback deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * 缩略图点击事件
	 * @param thumbnailListener
	 */
	public void setThumbnailClickCallback(
			ThumbnailClickCallback thumbnailListener) {
		this.thumbnailListener = thumbnailListener;
	}

	/**
	 * 主题下的评论框点击事件
	 * @param listener
	 */
	public void setCommentClickCallback(PersonalCommentClickCallback listener) {
		this.commentListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks how a topic's text is shown from the line count cached in selectedIndex: at most 8
	 * lines shows the text whole, 9 to 11 lines gets a 6/12-line toggle, and 12 or more lines is
	 * cut to two lines that open the full text through the content callback.
	 */
	private void applyContentLayout(TextView contentView, ForumTopic topic, TextView expandView) {
		int lineCount = topic.getSelectedIndex();
		
		// This branch is also reached with -1 when the count was never measured, so unmeasured
		// text is shown up to 8 lines with no toggle.
		if(lineCount <= 8) {
			contentView.setEllipsize(null);
			// A recycled row may have been made clickable and grey by the 12+ branch, so
			// clickability and background are reset here.
			contentView.setClickable(false);
			
			contentView.setBackgroundColor(context.getResources().getColor(ColorRes.white));
			contentView.setMaxLines(8);
			
			expandView.setVisibility(View.GONE);
			
		} else if(lineCount > 8 && lineCount < 12) {
			
			// flag 0 means collapsed: six lines ending in an ellipsis, with the all-content label.
			// Any other value shows up to twelve lines with the close label.
			if(topic.getFlag() == 0) {
				contentView.setMaxLines(6);
				contentView.setEllipsize(TextUtils.TruncateAt.END);
				contentView.setBackgroundColor(context.getResources().getColor(ColorRes.white));
				contentView.setClickable(false);
				expandView.setText(context.getString(StringRes.all_content));
				expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableResources.forum_content_expand, 0);
			} else {
				contentView.setMaxLines(12);
				contentView.setEllipsize(null);
				contentView.setBackgroundColor(context.getResources().getColor(ColorRes.white));
				contentView.setClickable(false);
				expandView.setText(context.getString(StringRes.text_closed));
				expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableResources.forum_content_enfold, 0);
			}
			
			expandView.setVisibility(View.VISIBLE);
			// A new toggle listener replaces any left from a recycled row. It captures this topic
			// so the flag flips on the right item.
			expandView.setOnClickListener(new PersonalContentExpandClickListener(topic, contentView, expandView));
			
		} else if(lineCount >= 12) {
			
			contentView.setMaxLines(2);
			contentView.setEllipsize(TextUtils.TruncateAt.END);
			contentView.setClickable(true);
			contentView.setBackgroundColor(context.getResources().getColor(ColorRes.light_grey));
			contentView.setOnClickListener(new ContentClickListener(topic));
			
			expandView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PersonalTopicHolder holder = null;
		
		// Child views are looked up only when a row is first inflated. A recycled row brings its
		// holder and the state of the topic it last showed, which stays unless overwritten below.
		if (convertView == null) {
			holder = new PersonalTopicHolder();

			convertView = inflater.inflate(LayoutRes.forum_personal_topic_list_item_v2, null);
			
			holder.monthTv           = (TextView)convertView.findViewById(ResourceIds.month_tv);
			holder.dayTv             = (TextView)convertView.findViewById(ResourceIds.day_tv);
			holder.yearTv            = (TextView)convertView.findViewById(ResourceIds.year_tv);
			holder.contentTv         = (TextView)convertView.findViewById(ResourceIds.content);
			holder.deleteIv   	     = (ImageView)convertView.findViewById(ResourceIds.delete_iv);
			holder.commentIv         = (ImageView)convertView.findViewById(ResourceIds.comment_iv);
			holder.imagesGv          = (ThumbnailImagesGridView)convertView.findViewById(ResourceIds.imagesGv);
			holder.commentsLv        = (CommentsListView)convertView.findViewById(ResourceIds.commentsLv);
			holder.commentsHeadIv    = (ImageView)convertView.findViewById(ResourceIds.comments_head_iv);
			holder.moreCommentFooter = (LinearLayout)convertView.findViewById(ResourceIds.moreCommentFooterLL);
			holder.footMoreTv        = (TextView)convertView.findViewById(ResourceIds.foot_more_tv);
			holder.specialImageIv    = (ImageView)convertView.findViewById(ResourceIds.special_image_iv);
			holder.controlContentTv  = (TextView)convertView.findViewById(ResourceIds.control_content_tv);
			holder.titleLinear	     = (LinearLayout)convertView.findViewById(ResourceIds.titleLinear);
			holder.commentsLayout    = (LinearLayout)convertView.findViewById(ResourceIds.comments_layout);
			convertView.setTag(holder);
			
		} else {
			holder = (PersonalTopicHolder) convertView.getTag();
		}

		final ForumTopic item = (ForumTopic) this.getItem(position);
		
		// A null item leaves the row exactly as it was last bound.
		if(item != null){
			
			// titleLinear measures 0 until the list has laid out a row. The first positive value
			// is then reused for all later rows.
			if(contentWidth <= 0) {
				contentWidth = holder.titleLinear.getMeasuredWidth();
			}
			
			String date = com.obnolio.xiaoxuntong.cq.util.CqUtils.formatRelativeDate(item.getTime());
			// The relative date is split on spaces. Two parts fill month and day and hide the
			// year; INVISIBLE keeps its space. Three parts fill year, month and day. A string with
			// no space after its first character, or with another part count, leaves all three
			// views unchanged.
			if(date != null && !"".equals(date) && date.indexOf(" ") > 0){
				String[] dateSplit = date.split(" ");
				if(dateSplit.length == 2){
					holder.monthTv.setText(dateSplit[0]);
					holder.dayTv.setText(dateSplit[1]);
					holder.yearTv.setVisibility(View.INVISIBLE);
				}else if(dateSplit.length == 3){
					holder.yearTv.setText(dateSplit[0]);
					holder.monthTv.setText(dateSplit[1]);
					holder.dayTv.setText(dateSplit[2]);
					holder.yearTv.setVisibility(View.VISIBLE);
				}
			}
			
			holder.contentTv.setText(item.getContent());
			if(item.getContent() != null && !"".equals(item.getContent())) {
				holder.contentTv.setVisibility(View.VISIBLE);
				// Each topic is measured only once: -1 means not yet counted. After measuring, the
				// count is cached on the topic, so rebinding while scrolling skips the
				// StaticLayout.
				if(contentWidth > 0 && item.getSelectedIndex() == -1) {
					TextPaint tp = holder.contentTv.getPaint();
					// Horizontal padding is taken off so the layout wraps at the same width as the
					// TextView.
					int width = contentWidth - holder.contentTv.getPaddingLeft() - holder.contentTv.getPaddingRight();
					StaticLayout myStaticLayout = new StaticLayout(item.getContent(), tp, width,
							Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
					
					double textHeight = myStaticLayout.getHeight();
					// Line count is the layout height divided by the per-line height (descent
					// minus top, truncated to int), rounded up. Example: a 130 px layout with a
					// 32.6 px font height gives 130 / 32 = 4.06, which rounds up to 5.
					double fontHeight = tp.getFontMetrics().descent - tp.getFontMetrics().top;
					int fontLines = (int)Math.ceil(textHeight * 1.0 / (int)fontHeight);
					item.setSelectedIndex(fontLines);
					
					applyContentLayout(holder.contentTv, item, holder.controlContentTv);
				} else {
					applyContentLayout(holder.contentTv, item, holder.controlContentTv);
				}
			} else {
					holder.contentTv.setVisibility(View.GONE);
					holder.controlContentTv.setVisibility(View.GONE);
			}
			
			// The delete icon shows only when the session user id equals the topic's author id.
			// Otherwise its listener is cleared so a recycled row carries no delete action.
			if(UserDirectoryManager.getInstance().getSession().getUserId() != item.getAuthorId()){
				holder.deleteIv.setVisibility(View.GONE);
				holder.deleteIv.setOnClickListener(null);
			}else{
				holder.deleteIv.setVisibility(View.VISIBLE);
				holder.deleteIv.setOnClickListener(new DeleteClickListener(position));
			}
			
			// The comment icon is wired on every row, whoever the author is.
			holder.commentIv.setOnClickListener(new CommentIconClickListener(position));

			List<ForumImage> imagesItems = item.getImages();
			// A new thumbnail adapter and click listener are created on each bind for topics that
			// have images.
			if(imagesItems != null && imagesItems.size() > 0){
				holder.imagesGv.setVisibility(View.VISIBLE);
				holder.imagesGv.setAdapter(new ForumTopicThumbnailAdapter(context, item.getImages()));
				holder.imagesGv.setOnItemClickListener(new ThumbnailItemClickListener(position));
			}else{
				holder.imagesGv.setVisibility(View.GONE);
			}
			
			List<ForumComment> commentItems = item.getComments();
			if(commentItems != null && commentItems.size() > 0){
				holder.commentsHeadIv.setVisibility(View.VISIBLE);
				holder.commentsLayout.setVisibility(View.VISIBLE);
				
				// A new comment adapter is built for this topic on each bind. Author taps inside
				// it reach replyListener through CommentReplyForwarder.
				TopicCommentAdapter adapter = new TopicCommentAdapter(context, commentItems, item);
				adapter.setCallback(new CommentReplyForwarder());
				holder.commentsLv.setAdapter(adapter);
				holder.commentsLv.setVisibility(View.VISIBLE);
				holder.commentsLv.setOnItemClickListener(new PersonalCommentItemClickListener(position));
				// The long-click listener keeps the whole topic row view, not the comment's own
				// view, to pass to the callback.
				holder.commentsLv.setOnItemLongClickListener(new PersonalCommentItemLongClickListener(position, convertView));
				
				// The footer appears only with more than 6 comments. Example: 10 comments give
				// moreCount 4 for the more label.
				int payloadCount = 6;
				if(commentItems.size() > payloadCount){
					int moreCount = commentItems.size() - payloadCount;
					
					holder.moreCommentFooter.setVisibility(View.VISIBLE);
					holder.moreCommentFooter.setOnClickListener(new CommentsFooterClickListener(item, holder, moreCount));
					
					// readCount 1 or 2 shows the close label and 0 shows the more label. Any other
					// value leaves the label text from the previous bind.
					if(item.getReadCount() == 1 || item.getReadCount() == 2){
						holder.footMoreTv.setText(context.getString(StringRes.text_closed));
					}else if(item.getReadCount() == 0){
						holder.footMoreTv.setText(context.getString(StringRes.text_comment_more,
								moreCount));
					}
				}else{
					holder.moreCommentFooter.setVisibility(View.GONE);
				}
			}else{
				holder.commentsLayout.setVisibility(View.GONE);
				holder.commentsLv.setVisibility(View.GONE);
				holder.commentsHeadIv.setVisibility(View.GONE);
				holder.moreCommentFooter.setVisibility(View.GONE);
			}
			
			// Type 2 shows the flower icon as a background; type 1 and all other types hide it.
			if(item.getType() == 1){
				holder.specialImageIv.setVisibility(View.GONE);	
			}else if(item.getType() == 2){
				holder.specialImageIv.setVisibility(View.VISIBLE);
				holder.specialImageIv.setBackgroundResource(DrawableResources.msg_icon_flower);	
			}else{
				holder.specialImageIv.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}

	/**
	 * Passes the topic position captured at bind time to the delete callback.
	 */
	class DeleteClickListener implements OnClickListener{

		private final int position;
		
		DeleteClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			deleteListener.onDelete(position);
		}
		
	}
	
	/**
	 * Sends -1 as the comment index to mark a tap on the icon rather than on a particular comment.
	 */
	class CommentIconClickListener implements OnClickListener{

		private final int position;
		
		CommentIconClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			commentListener.onCommentClick(position, -1);
		}
		
	}
	
	/**
	 * Toggles the comment footer by changing readCount on the topic and refreshing the nested
	 * comment adapter. It updates the views of the holder captured at bind time.
	 */
	class CommentsFooterClickListener implements OnClickListener{

		private final ForumTopic topic;
		private final int count;
		private final PersonalTopicHolder holder;
		CommentsFooterClickListener(ForumTopic topic, PersonalTopicHolder holder, int count){
			this.topic = topic;
			this.holder = holder;
			this.count = count;
		}
		
		@Override
		public void onClick(View v) {
			
			// 0表示更多 1表示收缩
			if(topic.getReadCount() == 1 || topic.getReadCount() == 2){
				// 1 or 2 goes back to 0, and the more label reuses the count captured at bind
				// time.
				topic.setReadCount(0);
				holder.footMoreTv.setText(context.getString(StringRes.text_comment_more, count));
				((TopicCommentAdapter)holder.commentsLv.getAdapter()).notifyDataSetChanged();
			}else if(topic.getReadCount() == 0){
				// 0 goes to 1. No code here sets 2, but 2 is handled the same as 1.
				topic.setReadCount(1);
				holder.footMoreTv.setText(context.getString(StringRes.text_closed));
				((TopicCommentAdapter)holder.commentsLv.getAdapter()).notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Forwards the topic position together with the index of the tapped comment within the nested
	 * list.
	 */
	class PersonalCommentItemClickListener implements OnItemClickListener{

		private final int position;
		
		PersonalCommentItemClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			commentListener.onCommentClick(position, pos);
		}
		
	}
	
	class PersonalCommentItemLongClickListener implements OnItemLongClickListener{

		private final int position;
		private final View itemView;
		PersonalCommentItemLongClickListener(int position, View view){
			this.position = position;
			this.itemView = view;
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int pos, long id) {
			// Returning true consumes the long press, so no item click follows it.
			Log.notice("dcc","commment onItem Long Click poss=" + position
					+ ", pos=" + pos);
			commentLongClickListener.onCommentLongClick(position, pos, itemView);
			return true;
		}
		
	}
	
	/**
	 * Reports the topic position and the index of the tapped thumbnail in its grid.
	 */
	class ThumbnailItemClickListener implements OnItemClickListener{
		
		private final int position;
		ThumbnailItemClickListener(int position){
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long position2) {
			thumbnailListener.onThumbnailClick(position, pos);
		}
	}

	/**
	 * Adapts the comment adapter's author-tap callback to ReplyCallback, passing all three values
	 * through unchanged.
	 */
	class CommentReplyForwarder implements TopicCommentCallback{
		
		public CommentReplyForwarder(){
			
		}
		
		@Override
		public void onAuthorClick(long authorId, String authorName, String name) {
			replyListener.onReply(authorId, authorName, name);
		}
		
	}

	/**
	 * Flips between 6 and 12 lines directly on the views and records the state in topic.flag, so a
	 * later bind through applyContentLayout shows the same state.
	 */
	class PersonalContentExpandClickListener implements OnClickListener {
		private final ForumTopic topic;
		private final TextView contentView;
		private final TextView expandView;
		
		PersonalContentExpandClickListener(ForumTopic topic, TextView contentView, TextView expandView) {
			this.topic = topic;
			this.contentView = contentView;
			this.expandView = expandView;
		}
		@Override
		public void onClick(View v) {
			if(topic.getFlag() == 0) {
				contentView.setMaxLines(12);
				contentView.setEllipsize(null);
				topic.setFlag(1);
				expandView.setText(PersonalTopicAdapter.this.context.getString(StringRes.text_closed));
			} else {
				contentView.setMaxLines(6);
				contentView.setEllipsize(TextUtils.TruncateAt.END);
				topic.setFlag(0);
				expandView.setText(PersonalTopicAdapter.this.context.getString(StringRes.all_content));
			}
		}
	}
	
	/**
	 * Attached only to content of 12 or more lines. It does nothing when no content callback is
	 * set.
	 */
	class ContentClickListener implements OnClickListener {
		private final ForumTopic topic;
		ContentClickListener(ForumTopic topic) {
			this.topic = topic;
		}
		@Override
		public void onClick(View v) {
			if(contentClickListener != null) {
				contentClickListener.onContentClick(topic.getContent());
			}
		}
	}

}
