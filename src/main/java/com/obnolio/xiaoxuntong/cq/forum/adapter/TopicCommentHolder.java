/*
 * Caches the views of one topic-comment row so TopicCommentAdapter.getView skips findViewById when
 * a row is recycled; it is stored as the row's tag.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.widget.TextViewFixTouchConsume;

class TopicCommentHolder {
	/** adapter */
	final TopicCommentAdapter owner;
	
	/** 作者标题 */
	TextView authorTv;
	LinearLayout replyLayout;
	/** 回复给 */
	TextView replyTv;
	/** 回复内容 */
	TextView contentTv;
	
	TextViewFixTouchConsume commentTv;
	
	TopicCommentHolder(TopicCommentAdapter toptiCommentAdapter) {
		super();
		this.owner = toptiCommentAdapter;
	}
}
