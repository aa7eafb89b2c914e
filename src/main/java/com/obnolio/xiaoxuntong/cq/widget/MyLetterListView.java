/*
 * A vertical index bar that splits its height evenly among its letters, highlights the one under
 * the finger, and reports each newly touched letter to a TextResultListener. The letters default
 * to A to Z and can be replaced with setLetter.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class MyLetterListView extends View {
	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	int selectedIndex = -1;
	Paint paint = new Paint();
	TextResultListener listener;
	boolean touching = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int olrIndex = selectedIndex;
		final TextResultListener listener = this.listener;
		// Maps the touch height to a row: with height 520 and 26 letters, y = 130 gives 130 / 520
		// * 26 = 6.5, truncated to 6, which is G.
		final int index = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// The listener is only called when the row changes and lies within the array, so
			// dragging over one letter reports it once.
			if (olrIndex != index && listener != null) {
				if (index >= 0 && index < letters.length) {
					listener.onTextResult(letters[index]);
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (olrIndex != index && listener != null) {
				if (index >= 0 && index < letters.length) {
					listener.onTextResult(letters[index]);
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		}

		// Returning true without calling super consumes every event here, so onTouchEvent is not
		// reached through this path.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		if (letters.length == 0)
			return;
		final int height = getHeight();
		final int width = getWidth();
		final int singleHeight = height / letters.length;
		// Text size is capped at one 26th of the height, so a shorter list keeps the full
		// alphabet's text size: height 520 with 13 letters gives rows of 40 but text of 20.
		final int minTextSize = height / 26;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#a0a0a0"));
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.WHITE);
				paint.setFakeBoldText(true);
			}
			paint.setTextSize(Math.min(singleHeight, minTextSize));

			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * (i + 1) - (singleHeight - paint.measureText(letters[i])) / 2;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears the white color and bold style set for the selected letter before the
			// next letter is drawn.
			paint.reset();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * A null vector leaves the current letters unchanged; otherwise the letters are copied in
	 * order.
	 */
	public void setLetter(Vector<String> cities) {
		if (cities == null || cities.size() < 0) {

		} else {
			letters = new String[cities.size()];
			for (int i = 0; i < letters.length; i++) {
				letters[i] = cities.get(i);
			}
		}

	}

	public void setOnTouchingLetterChangedListener(TextResultListener listener) {
		this.listener = listener;
	}

}
