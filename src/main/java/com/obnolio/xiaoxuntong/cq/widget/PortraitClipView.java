/*
 * Draws a crop overlay: semi-transparent bars cover everything outside a centered square as wide
 * as the view, and a white outline marks the square. The corner points are fields reused on each
 * draw rather than allocated there.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置图片截取区域
 * 
 */

public class PortraitClipView extends View {

	private Paint paint = null;
	private int width = 0;
	private int height = 0;
	private Point topLeft = null;
	private Point topRight = null;
	private Point bottomLeft = null;
	private Point bottomRight = null;

	public PortraitClipView(Context context) {
		this(context, null);
	}

	public PortraitClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PortraitClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		topLeft = new Point();
		bottomRight = new Point();
		bottomLeft = new Point();
		topRight = new Point();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		width = getWidth();
		height = getHeight();
		// For a 720 by 1280 view, top is 280, so the square spans y 280 to 1000 and x 1 to 719.
		int top = (height - width) / 2;

		paint.setColor(0xAA000000);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		topLeft.x = 1;
		topLeft.y = top;
		bottomRight.x = width - 1;
		bottomRight.y = width + top;
		bottomLeft.x = 1;
		bottomLeft.y = width + top;
		topRight.x = width - 1;
		topRight.y = top;

		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, bottomRight.y, width, height, paint);
		// The left and right strips are one pixel wide, filling the gap between the view edges and
		// the outline inset at x = 1 and x = width - 1.
		canvas.drawRect(0, topLeft.y, bottomLeft.x, bottomLeft.y, paint);
		canvas.drawRect(topRight.x, topRight.y, width, bottomRight.y, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, paint);

		canvas.restore();
	}
}
