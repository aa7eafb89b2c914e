package com.obnolio.xiaoxuntong.cq.widget;

/**
 * Callback with no arguments, invoked to request more items.
 */
public interface LoadMoreListener {
	public void onLoadMore();
}
