/*
 * A GridView that measures against a near-unlimited AT_MOST height when its layout height is
 * WRAP_CONTENT, so every row gets laid out. Any other height keeps the parent's spec.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MSGridView extends GridView {

	public MSGridView(Context context) {
		super(context);
	}

	public MSGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MSGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec;
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
			expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
