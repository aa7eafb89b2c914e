/*
 * A top bar that inflates its own layout holding a title, one action button, and left and right
 * buttons. setMode switches between the action button alone and the left and right buttons
 * together. The getters hand out the views so callers can set text and click handling.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;

/**
 * 包含左右及标题的Bar，常放置于顶部。
 * 
 */
public class TopBar extends RelativeLayout {
	/** 动作按钮 */
	private Button actionListButton;

	/** 左按钮 */
	private Button leftButton;

	/** 右按钮 */
	private Button rightButton;

	/** 标题 */
	private TextView titleView;

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as root, so the layout's views become children of the bar and
		// the findViewById calls below find them.
		layoutInflater.inflate(R.layout.top, this);
		titleView = (TextView) findViewById(R.id.title);
		// In the layout editor the three buttons stay null and only the title is looked up, so
		// setMode and the button getters cannot be relied on there.
		if (!isInEditMode()) {
			actionListButton = (Button) findViewById(R.id.action_list_btn);
			leftButton = (Button) findViewById(R.id.left_btn);
			rightButton = (Button) findViewById(R.id.right_btn);

		}
	}

	/**
	 * 返回动作按钮的视图
	 * 
	 * @return 按钮的视图
	 */
	public Button getActionBtn() {
		return actionListButton;
	}

	/**
	 * 返回左按钮的视图
	 * 
	 * @return 按钮的视图
	 */
	public Button getLeftBtn() {
		return leftButton;
	}

	/**
	 * 返回右按钮的视图
	 * 
	 * @return 按钮的视图
	 */
	public Button getRightBtn() {
		return rightButton;
	}

	/**
	 * 返回标题的视图
	 * 
	 * @return 标题的视图
	 */
	public TextView getTilte() {
		return titleView;
	}

	/**
	 * 设置呈现模式<br/>
	 * 0为动作模式<br/>
	 * 1为左右按钮模式
	 * 
	 * @param flag
	 *            TopBar呈现模式
	 */
	public void setMode(int flag) {
		// Any flag other than 0 or 1 leaves every button's visibility as it was.
		switch (flag) {
		case 0: {
			actionListButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			break;
		}
		case 1: {
			actionListButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			break;
		}
		}
	}
}
