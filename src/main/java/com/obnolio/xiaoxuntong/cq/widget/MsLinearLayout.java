/*
 * A LinearLayout that takes over a gesture as soon as a second pointer goes down, so its children
 * stop receiving it. Other events follow the normal interception rules.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MsLinearLayout extends LinearLayout{
	public MsLinearLayout(Context context) {
		this(context, null);
	}

	public MsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		switch(ev.getAction() & MotionEvent.ACTION_MASK)
		{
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
