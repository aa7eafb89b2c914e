/*
 * Darkens the areas above and below a centered square whose side equals the view's width, leaving
 * the square as the clear crop region. For example, a 720 by 1280 view gets bars from y 0 to 280
 * and from 1000 to 1280.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置图片截取区域
 * 
 */

public class ClipView extends View {

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context) {
		super(context);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, width, (height- width)/2, paint);
        canvas.drawRect(0, (height + width)/2, width, height, paint);
    }
}
