/*
 * Receives a comment long press: topic position, comment index, anchor view.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

public interface CommentLongPressCallback {
	void onCommentLongClick(int pos, int index, View anchorView);

}
