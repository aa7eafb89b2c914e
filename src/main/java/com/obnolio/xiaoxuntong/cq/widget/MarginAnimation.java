/*
 * Animates a view inside a LinearLayout between its current bottom margin and a target margin,
 * requesting layout on each frame. A margin that starts at zero slides to minus the view's height,
 * and the view is then set to GONE; any other margin slides back to zero and the view stays
 * visible.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class MarginAnimation extends Animation{

	private LinearLayout.LayoutParams layoutParams;
	private int hiddenBottomMargin;
	private int originalBottomMargin;
	private boolean wasHidden = false;
	private boolean animationEnded = false;
	private View targetView;
	
	
	public MarginAnimation(View view, int duration) {
		this.setDuration(duration);
		targetView = view;
		// The cast is unchecked, so the view must carry LinearLayout.LayoutParams from its parent.
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		this.wasHidden = layoutParams.bottomMargin == 0;
		this.originalBottomMargin = layoutParams.bottomMargin;
	    this.hiddenBottomMargin = this.originalBottomMargin == 0 ? (0 - view.getHeight()) : 0;
	    view.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
	    super.applyTransformation(interpolatedTime, t);
	    if (interpolatedTime < 1.0f) {
	    	// Example: margin 0 and height 120, halfway through, gives 0 + (int)(-120 * 0.5) =
	    	// -60.
	    	layoutParams.bottomMargin = originalBottomMargin + (int)((hiddenBottomMargin - originalBottomMargin) * interpolatedTime);
	    	targetView.requestLayout();
	    }else if (!animationEnded) {
	    	layoutParams.bottomMargin = hiddenBottomMargin;
	        targetView.requestLayout();
	        if (wasHidden) {
	            targetView.setVisibility(View.GONE);
	        }
	        animationEnded = true;
	    }
	}

}
