package com.obnolio.xiaoxuntong.cq.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item sits in the middle with its label beside it, two items show
 * above and below. Dragging moves one item per row height; a cyclic wheel wraps at both ends.
 * setAdapter keeps the current index, so callers that shrink the range correct it themselves.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** Item text size in pixels. */
	public int textSize = 24;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private String label;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	// drag distance not yet turned into whole items
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Ignores an index outside the adapter's range; a cyclic wheel wraps it instead. The changing
	 * listeners hear of every change.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onWheelChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int width = (int) (paint.measureText("0000") + (label != null ? paint.measureText(label) : 0)) + textSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	private String textAt(int index) {
		int count = adapter.getItemsCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f + dragOffset;
		int h = itemHeight();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String text = textAt(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, centerX, centerY + i * h + textSize / 3f, paint);
		}
		if (label != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + paint.measureText(" 00"), getHeight() / 2f + textSize / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (dragOffset / itemHeight());
			if (steps != 0) {
				// dragging down brings the items above into the middle
				dragOffset -= steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// snaps to the nearer item
			if (Math.abs(dragOffset) > itemHeight() / 2f) {
				setCurrentItem(currentItem - (dragOffset > 0 ? 1 : -1));
			}
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
