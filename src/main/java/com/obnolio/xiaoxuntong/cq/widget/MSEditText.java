/*
 * An EditText that runs every text change through XmlCharFilter and hands paste requests to an
 * AdActionListener instead of pasting.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.util.XmlCharFilter;

/**
 * 自定义的信息编辑框
 */
public class MSEditText extends EditText {

	public MSEditText(Context context) {
		this(context, null);
	}

	public MSEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MSEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (XmlCharFilter.hasInvalidChar(text.toString())) {
			String stripped = XmlCharFilter.stripInvalidChars(text.toString(), "[表情]");
			// setText re-enters onTextChanged with the stripped text. The cursor is then placed at
			// its end, and a failure there is only logged.
			setText(stripped);

			try {
				setSelection(stripped.length());
			} catch (Exception e) {
				Log.notice("lxc", "MSEditText setSelection error.");
			}
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	private AdActionListener listener;
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Paste is swallowed: returning true skips the default paste, so nothing is inserted and
		// only the listener, if set, is notified.
		if (id == android.R.id.paste) {
			if (listener != null) {
				listener.onAction();
			}
		   return true;
		} else {
		    return super.onTextContextMenuItem(id);
		}
	}
	
	public void setListener(AdActionListener listener) {
		this.listener = listener;
	}
}
