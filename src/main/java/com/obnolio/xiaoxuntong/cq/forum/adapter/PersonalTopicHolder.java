/*
 * Caches the child views of one topic row so PersonalTopicAdapter looks them up once per inflated
 * row and reuses them when the row is recycled.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.widget.CommentsListView;
import com.obnolio.xiaoxuntong.cq.widget.ThumbnailImagesGridView;

class PersonalTopicHolder {
	TextView yearTv;
	TextView monthTv;
	TextView dayTv;
	TextView contentTv;
	ImageView deleteIv;
	ImageView commentIv;
	
	//图片
	ThumbnailImagesGridView imagesGv;
	//评论
	CommentsListView commentsLv;
	ImageView commentsHeadIv;
	LinearLayout moreCommentFooter;
	//评论更多按钮
	TextView footMoreTv;
	// 特殊文字图片 如送花
	ImageView specialImageIv;
	/**
	 * Expand/close label, shown only for content of 9 to 11 lines.
	 */
	TextView controlContentTv;
	LinearLayout titleLinear;
	LinearLayout commentsLayout;
}
