/*
 * Keeps references to a topic row's title, avatar, flag, count, date and source views.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ForumTopicHolder {
	TextView  titleTv;
	ImageView avatarIv;
	ImageView flagIv;
	
	TextView  countTv;
	TextView  dateTv;
	TextView  sourceTv;
}
