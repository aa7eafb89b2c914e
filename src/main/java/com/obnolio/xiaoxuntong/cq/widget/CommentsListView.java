/*
 * A ListView that measures itself tall enough to show all of its rows rather than scrolling within
 * a limited height.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CommentsListView extends ListView {

	public CommentsListView(Context context) {
		this(context, null);
	}

	public CommentsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommentsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is used because MeasureSpec keeps the mode in the top two bits,
		// so the size must fit in the remaining 30.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
