/*
 * Receives the list position of the topic whose delete icon was tapped.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface DeleteCallback {
	public void onDelete(int position);
}
