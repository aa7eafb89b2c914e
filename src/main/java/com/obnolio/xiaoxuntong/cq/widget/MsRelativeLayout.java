/*
 * A RelativeLayout that intercepts the gesture when an extra finger touches down, leaving
 * single-finger events to the default rules.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MsRelativeLayout extends RelativeLayout {
	public MsRelativeLayout(Context context) {
		this(context, null);
	}

	public MsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		// Masking with ACTION_MASK drops the pointer index bits, so ACTION_POINTER_DOWN matches
		// whichever pointer went down.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			isIntercept = true;
			break;
		default:
			isIntercept = super.onInterceptTouchEvent(ev);
			break;
		}
		return isIntercept;
	}
}
