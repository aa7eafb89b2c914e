/*
 * Routes touches on a TextView to the clickable span under the finger. A press selects the link
 * and gives it a light-gray background. A release runs its onClick and lays a transparent
 * background span over the same range. Touches that miss every link, and all other actions, go to
 * the standard Touch scroll handler.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

	static ClickableLinkMovementMethod instance;

	/**
	 * Created lazily on the first call and shared by every later caller.
	 */
	public static ClickableLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new ClickableLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {

		boolean consumed = false;

		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the view-relative touch point into layout coordinates by subtracting
			// padding and adding scroll; x=120 with 20 px left padding and scrollX 30 gives 130.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A zero-width query at the offset finds spans covering that character; only the first
			// one, link[0], is acted on.
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					
					link[0].onClick(widget);
					
					//set click BackgroundColor
					BackgroundColorSpan bgSpan = new BackgroundColorSpan(0);
					int start = buffer.getSpanStart(link[0]);
					int end = buffer.getSpanEnd(link[0]);
					buffer.setSpan(bgSpan, start, 
		                    end, 
		                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,
							buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]));
					
					//set click BackgroundColor
					BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.LTGRAY);
					int start = buffer.getSpanStart(link[0]);
					int end = buffer.getSpanEnd(link[0]);
					buffer.setSpan(bgSpan, start, 
		                    end, 
		                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (widget instanceof TextViewFixTouchConsume) {
					((TextViewFixTouchConsume) widget).touchConsumed = true;
				}
				consumed = true;
			} else {
				// With no link under the finger the selection is cleared and Touch still sees the
				// event, but false is returned whatever Touch reports.
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				consumed = false;
			}
		} else {
			// Move, cancel and other actions return Touch's own result.
			consumed = Touch.onTouchEvent(widget, buffer, event);
		}
		return consumed;
	}
}
