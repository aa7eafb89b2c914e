/*
 * Receives the full text of a topic whose content was cut to two lines.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface ContentClickCallback {
	public void onContentClick(String content);
}
