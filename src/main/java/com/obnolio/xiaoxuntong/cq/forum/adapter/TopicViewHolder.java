package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.widget.CommentsListView;
import com.obnolio.xiaoxuntong.cq.widget.ThumbnailImagesGridView;

/**
 * Caches one topic row's views so recycled rows skip the lookups. CommentExpandClickListener reads
 * expandTv and commentsList from it.
 */
class TopicViewHolder {
	final ForumTopicAdapter owner;

	ImageView avatarIv;
	TextView authorTv;
	TextView contentTv;
	ImageView replyIconIv;
	ImageView iconIv;
	ImageView thumbnailIv;
	TextView topicContentTv;
	TextView timeTv;
	ThumbnailImagesGridView thumbnailGrid;
	LinearLayout commentsContainer;
	CommentsListView commentsList;
	TextView expandTv;
	ImageView expandIv;
	LinearLayout footerLayout;
	LinearLayout actionLayout;

	TopicViewHolder(ForumTopicAdapter forumtopicadapter) {
		super();
		owner = forumtopicadapter;
	}
}
