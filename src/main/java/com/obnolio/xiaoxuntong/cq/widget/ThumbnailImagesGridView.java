/*
 * A GridView measured with a height limit so large that it takes the full height of all its rows
 * instead of scrolling within the height its parent offers.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 按全部内容高度测量的GridView
 */
public class ThumbnailImagesGridView extends GridView {

	public ThumbnailImagesGridView(Context context) {
		this(context, null);
	}

	public ThumbnailImagesGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThumbnailImagesGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
  
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec; the width spec passes through unchanged.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
