/*
 * Caches the views of one detail-comment row so getView can skip findViewById on recycled rows;
 * DetailCommentAdapter creates it and stores it as the row's tag.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.widget.TextViewFixTouchConsume;

/**
 * 主题页回复列表holder
 * 
 *
 */
class DetailCommentHolder {
	/** adapter */
	final DetailCommentAdapter owner;
	
	/** 作者标题 */
	TextView authorTv;
	LinearLayout replyLayout;
	/** 回复给 */
	TextView replyTv;
	/** 回复内容 */
	TextView contentTv;
	/** 回复内容 */
	TextViewFixTouchConsume commentTv;
	/** 回复时间 */
	TextView timeTv;
	
	DetailCommentHolder(DetailCommentAdapter toptiCommentAdapter) {
		super();
		this.owner = toptiCommentAdapter;
	}
}
