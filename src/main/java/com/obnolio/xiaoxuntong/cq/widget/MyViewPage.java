/*
 * A ViewPager whose interception can be switched off with setWillInterceptTouch(false), leaving
 * gestures to its children. An IllegalArgumentException from the default interception is printed
 * and treated as not intercepting.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPage extends ViewPager {
	
	private boolean willInterceptTouch = true;

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPage(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			if (!willInterceptTouch){
				return willInterceptTouch;
			}
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();

		}
		return false;
	}

	public void setWillInterceptTouch(boolean willInterceptTouch) {
		this.willInterceptTouch = willInterceptTouch;
	}
	
	
}
