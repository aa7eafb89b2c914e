package com.obnolio.xiaoxuntong.cq.widget;

import android.widget.AbsListView;

/**
 * Callback interface for scroll events of a list view.
 */
public interface OnScrollListener {
	
	/**
	 * Callback method to be invoked while the list is scrolled.
	 *
	 * @param view The view whose scroll state is being reported.
	 * @param firstVisibleItem - the index of the first visible item in the view
	 * @param visibleItemCount - the number of visible items in the view
	 * @param totalItemCount - the count of all items in the adapter
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	
	/**
	 * Callback method to be invoked when the scroll state changes.
	 *
	 * @param view The view whose scroll state is being reported.
	 * @param scrollState The current scrolling state.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState);


}
