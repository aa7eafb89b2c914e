package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.widget.CommentsListView;
import com.obnolio.xiaoxuntong.cq.widget.ThumbnailImagesGridView;

/**
 * Caches one topic row's views so recycled rows skip the lookups. CommentExpandClickListener reads
 * footMoreTv and commentsLv from it.
 */
class TopicViewHolder {
	final ForumTopicAdapter owner;

	ImageView avatarIv;
	TextView authorTv;
	TextView contentTv;
	ImageView commentIv;
	ImageView deleteIv;
	ImageView commentsHeadIv;
	TextView controlContentTv;
	TextView timeTv;
	ThumbnailImagesGridView imagesGv;
	LinearLayout commentsLayout;
	CommentsListView commentsLv;
	TextView footMoreTv;
	ImageView specialImageIv;
	LinearLayout moreCommentFooter;
	LinearLayout titleLayout;

	TopicViewHolder(ForumTopicAdapter forumtopicadapter) {
		super();
		owner = forumtopicadapter;
	}
}
