/*
 * A TextView that can be filled from HTML and whose touch handling can hide the superclass result
 * from its parent.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that can show HTML text. While consumeTouch is set,
 * onTouchEvent reports touchConsumed instead of the superclass result.
 */
public class TextViewFixTouchConsume extends TextView
{

    /**
     * Cleared at the start of each onTouchEvent. It is package-private, so code in this package
     * can set it during the super call to report the touch as handled.
     */
    boolean touchConsumed;

    boolean consumeTouch = true;

    public TextViewFixTouchConsume(Context context)
    {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean hasFocusable()
    {
        // Always reports no focusable content, for this view and its descendants, to any caller
        // that asks.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchConsumed = false;
        boolean superConsumed = super.onTouchEvent(event);
        return consumeTouch ? touchConsumed : superConsumed;
    }

    public void setTextViewHTML(String html)
    {
        // Html.fromHtml parses the markup into styled spans, and the builder gives setText a
        // mutable copy of them.
        Spanned sequence = Html.fromHtml(html);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
        this.setText(ssb);
    }
}
