/*
 * Binds a list of forum topics to recycled list rows, each showing author, time, body text,
 * thumbnails, comments and an optional badge. getView fills a TopicViewHolder cached in the row's
 * tag. It measures each topic's body once into a line count kept on the topic, and styleContent
 * then picks full, collapsible or two-line display from that count. Row taps go through small
 * listener objects that read the callback fields set by the setters, so those setters need to be
 * called before rows can be tapped.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ColorRes;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.ForumImage;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;
import com.obnolio.xiaoxuntong.cq.widget.CommentsListView;
import com.obnolio.xiaoxuntong.cq.widget.ThumbnailImagesGridView;

import java.util.List;

public class ForumTopicAdapter extends BaseAdapter {
    /**
     * Used to read colors, strings and dimensions and to build the image loader and the child
     * adapters.
     */
    Context context;
    private LayoutInflater inflater;
    private List<ForumTopic> topics;
    /**
     * Starts at 44 but is overwritten with the avatar dimension in pixels on every getView call
     * before it is used.
     */
    private int thumbSize = 44;
    // 客户触发回调
    ReplyPositionCallback commentListener;
    TopicImageClickCallback imageItemListener;
    IndexCallback deleteListener;
    UserClickCallback userClickListener;
    TextValueCallback replyListener;
    CommentLongPressCallback contentClickListener;
    /**
     * Content width in pixels, taken from the first title layout that reports a non-zero measured
     * width; 0 means not yet known, which defers line counting.
     */
    private int measuredWidth = 0;

    public ForumTopicAdapter(Context context, List<ForumTopic> topics) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;
    }

    /**
     * 设置内容样式
     */
    private void styleContent(final TextView contentTv, final ForumTopic item, TextView closeTv) {

        // The count stored by getView; -1 (not yet measured) falls into the first branch, so the
        // text shows up to 8 lines until a count is stored.
        int lines = item.getSelectedIndex();

        // Up to 8 lines: shown whole with no toggle label.
        if (lines <= 8) {
            contentTv.setEllipsize(null);
            contentTv.setBackgroundColor(context.getResources().getColor(ColorRes.white));
            contentTv.setClickable(false);
            contentTv.setMaxLines(8);
            closeTv.setVisibility(View.GONE);

        } else if (lines > 8 && lines < 12) {
            // 9 to 11 lines: a flag of 0 collapses the text to 6 ellipsized lines with an expand
            // label, and any other flag shows 12 lines with a collapse label.
            boolean isOpen = item.getFlag() == 0;
            if (isOpen) {
                contentTv.setMaxLines(6);
                contentTv.setEllipsize(TextUtils.TruncateAt.END);
                contentTv.setBackgroundColor(context.getResources().getColor(ColorRes.white));
                contentTv.setClickable(false);

                closeTv.setText(context.getString(StringRes.all_content));
                closeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableResources.forum_content_expand, 0);
            } else {
                contentTv.setMaxLines(12);
                contentTv.setEllipsize(null);
                contentTv.setBackgroundColor(context.getResources().getColor(ColorRes.white));
                contentTv.setClickable(false);

                closeTv.setText(context.getString(StringRes.text_closed));
                closeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableResources.forum_content_enfold, 0);
            }
            closeTv.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind because the row and its views may be reused
            // for another topic.
            closeTv.setOnClickListener(new ContentExpandClickListener(this, item, contentTv, closeTv));
        } else if (lines >= 12) {
            contentTv.setMaxLines(2);
            contentTv.setEllipsize(TextUtils.TruncateAt.END);
            contentTv.setClickable(true);
            contentTv.setBackgroundColor(context.getResources().getColor(ColorRes.forum_content_gray_color));
            contentTv.setOnClickListener(new ReplyClickListener(this, item));
            closeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Each setter stores a callback that the row listeners read when a tap happens, so setting one
     * later still affects rows already on screen.
     */
    public void setContentClickListener(CommentLongPressCallback contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setReplyListener(TextValueCallback replyListener) {
        this.replyListener = replyListener;
    }

    public void setUserClickListener(UserClickCallback userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setDeleteListener(IndexCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setImageClickListener(TopicImageClickCallback imageItemListener) {
        this.imageItemListener = imageItemListener;
    }

    public void setCommentClickListener(ReplyPositionCallback commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position rather than the topic.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.notice("dcc", "position=" + position);
        final TopicViewHolder holder;
        // A new row is inflated and its subviews looked up once; the holder is kept in the view's
        // tag so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new TopicViewHolder(this);
            convertView = inflater.inflate(LayoutRes.forum_topic_list_item_v2, null);

            holder.avatarIv = (ImageView) convertView.findViewById(ResourceIds.authorIconIv);
            holder.authorTv = (TextView) convertView.findViewById(ResourceIds.author_tv);
            holder.timeTv = (TextView) convertView.findViewById(ResourceIds.time);
            holder.contentTv = (TextView) convertView.findViewById(ResourceIds.content);
            holder.deleteIv = (ImageView) convertView.findViewById(ResourceIds.delete_iv);
            holder.commentIv = (ImageView) convertView.findViewById(ResourceIds.comment_iv);
            holder.imagesGv = (ThumbnailImagesGridView) convertView.findViewById(ResourceIds.imagesGv);
            holder.commentsLv = (CommentsListView) convertView.findViewById(ResourceIds.commentsLv);
            holder.commentsHeadIv = (ImageView) convertView.findViewById(ResourceIds.comments_head_iv);
            holder.moreCommentFooter = (LinearLayout) convertView.findViewById(ResourceIds.moreCommentFooterLL);
            holder.footMoreTv = (TextView) convertView.findViewById(ResourceIds.foot_more_tv);
            holder.specialImageIv = (ImageView) convertView.findViewById(ResourceIds.special_image_iv);
            holder.controlContentTv = (TextView) convertView.findViewById(ResourceIds.control_content_tv);
            holder.titleLayout = (LinearLayout) convertView.findViewById(ResourceIds.titleLinear);
            holder.commentsLayout = (LinearLayout) convertView.findViewById(ResourceIds.comments_layout);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // get the data item for this position
        final ForumTopic item = (ForumTopic) getItem(position);
        // A null entry returns the row as inflated or recycled, without binding.
        if (item == null) {
            return convertView;
        }

        // Only the first non-zero measurement is kept; rows bound before the title layout has been
        // laid out see 0, so their line count waits for a later bind.
        if (measuredWidth <= 0) {
            measuredWidth = holder.titleLayout.getMeasuredWidth();
        }
        holder.authorTv.setText(item.getAuthorName());
        holder.timeTv.setText(DateFormatter.formatDate(item.getTime()));
        holder.contentTv.setText(item.getContent());

        // Null or empty content hides both the body and its toggle label.
        if (item.getContent() != null && !"".equals(item.getContent())) {
            holder.contentTv.setVisibility(View.VISIBLE);
            // -1 marks a topic whose body has not been measured; the computed count is stored on
            // the topic so later binds reuse it.
            if (measuredWidth > 0 && item.getSelectedIndex() == -1) {
                StaticLayout layout;
                int lines;
                int duration;
                TextPaint paint = holder.contentTv.getPaint();
                String text = item.getContent();
                // Text width is the row width minus the body view's left and right padding.
                int width = measuredWidth - holder.contentTv.getPaddingLeft() - holder.contentTv.getPaddingRight();
                layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                        true);
                // Per-line height estimated from font metrics as descent minus top; top is
                // negative, so this adds the two extents.
                duration = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().top);
                // Example: a layout 300 px tall with a 40 px line height gives ceil(7.5) = 8
                // lines, which styleContent shows in full.
                lines = (int) Math.ceil(1.0 * layout.getHeight() / duration);
                Log.notice("dcc", "lines=" + lines);
                item.setSelectedIndex(lines);
                styleContent(holder.contentTv, item, holder.controlContentTv);
            } else {
                styleContent(holder.contentTv, item, holder.controlContentTv);
            }

        } else {
            holder.contentTv.setVisibility(View.GONE);
            holder.controlContentTv.setVisibility(View.GONE);
        }

        thumbSize = context.getResources().getDimensionPixelSize(DimenRes.forum_avatar_thumb_dimen);
        Log.log(item.getAuthorUrl());
        // A new loader on each bind requests the avatar at thumbSize by thumbSize, with a default
        // placeholder drawable.
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.loadImage(item.getAuthorUrl(), holder.avatarIv, thumbSize, thumbSize,
                DrawableResources.avatar_default_mid);
        holder.avatarIv.setOnClickListener(new AvatarClickListener(this, item));
        // The delete icon appears for the signed-in user's own topics and, while the store reports
        // syncing, for every topic.
        long accountId = UserDirectoryManager.getInstance().getSession().getUserId();
        long authorId = item.getAuthorId();

        // 图标点击
        if (accountId == authorId || ForumStore.getInstance().isSyncing()) {
            holder.deleteIv.setVisibility(View.VISIBLE);
            holder.deleteIv.setOnClickListener(new TopicDeleteIconClickListener(this, position));

        } else {
            holder.deleteIv.setVisibility(View.GONE);
            holder.deleteIv.setOnClickListener(null);
        }

        // Listeners are rebuilt on each bind so they carry this row's current position, not that
        // of the topic the recycled view showed before.
        holder.commentIv.setOnClickListener(new CommentClickListener(this, position));

        // 缩略图
        List<ForumImage> itemImages = item.getImages();
        // A null or empty image list hides the thumbnail grid.
        if (itemImages == null || itemImages.size() <= 0) {
            holder.imagesGv.setVisibility(View.GONE);
        } else {
            holder.imagesGv.setVisibility(View.VISIBLE);
            holder.imagesGv.setAdapter(new ForumTopicThumbnailAdapter(context, item.getImages()));
            holder.imagesGv.setOnItemClickListener(new ImageItemClickListener(this, position));
        }

        List<ForumComment> commentItems = item.getComments();
        // Without comments, the whole comment section, including the header icon and the footer,
        // is hidden.
        if (commentItems == null || commentItems.size() <= 0) {
            holder.commentsLayout.setVisibility(View.GONE);
            holder.commentsLv.setVisibility(View.GONE);
            holder.commentsHeadIv.setVisibility(View.GONE);
            holder.moreCommentFooter.setVisibility(View.GONE);
        } else {
            holder.commentsHeadIv.setVisibility(View.VISIBLE);
            holder.commentsLayout.setVisibility(View.VISIBLE);

            // A new comment adapter on each bind; its author taps reach userClickListener through
            // CommentCallbackAdapter.
            TopicCommentAdapter topicCommentsAdapter = new TopicCommentAdapter(context,
                    commentItems, item);
            topicCommentsAdapter.setCallback(new CommentCallbackAdapter(this));
            holder.commentsLv.setAdapter(topicCommentsAdapter);
            holder.commentsLv.setVisibility(View.VISIBLE);
            holder.commentsLv.setOnItemClickListener(new CommentItemClickListener(this, position));
            // The long-press listener also receives the row view itself.
            holder.commentsLv.setOnItemLongClickListener(new CommentItemLongClickListener(this, position, convertView));

            int count = commentItems.size();
            // More than 6 comments show a footer, and count becomes the number beyond 6; for
            // example, 10 comments give 4 for the more label and the expand listener.
            if (count > 6) {
                count = count - 6;
                holder.moreCommentFooter.setVisibility(View.VISIBLE);
                holder.moreCommentFooter.setOnClickListener(new CommentExpandClickListener(this, item, holder, count));

                // readCount 1 or 2 shows the collapse label, and 0 shows the more label with the
                // extra count; for other values the footer text is not set here.
                if (item.getReadCount() == 1 || item.getReadCount() == 2) {
                    holder.footMoreTv.setText(context.getString(StringRes.text_closed));
                    holder.footMoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            DrawableResources.forum_content_enfold, 0);
                } else if (item.getReadCount() == 0) {
                    holder.footMoreTv.setText(context.getString(StringRes.text_comment_more, count));
                    holder.footMoreTv
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    DrawableResources.forum_content_expand, 0);
                }
            } else {
                holder.moreCommentFooter.setVisibility(View.GONE);
            }
        }
        // Type 2 shows the flower badge; type 1 and any other value hide it.
        if (item.getType() == 1) {
            holder.specialImageIv.setVisibility(View.GONE);
        } else if(item.getType() == 2) {
            holder.specialImageIv.setVisibility(View.VISIBLE);
            holder.specialImageIv.setBackgroundResource(DrawableResources.msg_icon_flower);
        } else {
            holder.specialImageIv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
