/*
 * A list footer holding a "more" text and a progress bar, with setters that pass visibility, text
 * and click handling straight to those two children.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;

public class TopicListFooterView extends LinearLayout {
	private TextView moreTextView = null;
	private ProgressBar progressBar = null;

	public TopicListFooterView(Context context) {
		this(context, null);
	}

	public TopicListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		moreTextView = (TextView) this.findViewById(R.id.listview_foot_more);
		progressBar = (ProgressBar) this.findViewById(R.id.listview_foot_progress);
	}

	/** 设置查看更多的点击事件 */
	public void setMoreTextClickListener(View.OnClickListener listener) {
		this.moreTextView.setOnClickListener(listener);
	}

	/** 设置查看更多文本框内的内容 */
	public void setMoreTextContent(String content) {
		this.moreTextView.setText(content);
	}

	/** 设置查看更多的显示状态 */
	public void setMoreTextVisible(int visible) {
		this.moreTextView.setVisibility(visible);
	}

	/** 设置进度条的显示状态 */
	public void setProgressBarVisible(int visible) {
		// Takes any View visibility constant; the text and the bar can show together, since
		// nothing here keeps them exclusive.
		this.progressBar.setVisibility(visible);
	}

	/** 设置自身的显示状态， 若果设置为：View.GONE 以后查看更多和进度条的显示都不会起作用 */
	public void setSelfVisible(int visible) {
		this.setVisibility(visible);
	}
}
