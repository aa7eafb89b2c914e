/*
 * A ListView with a header that the user pulls down from the top to ask a LoadMoreListener for
 * more messages. The header starts hidden by a negative top padding equal to its measured height.
 * onTouchEvent moves the header with the finger and changes state, and updateHeader shows the
 * arrow, spinner and labels for each state. Releasing after a long enough pull enters RELEASE,
 * opens the header and calls onLoadMore. The owner must call completeRefresh to collapse it, and
 * no new pull is accepted until then.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

public class MsgPullListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout headerView;
	private int headerHeight;
	private int headerWidth;
	private TextView pullLabel;
	private TextView timeLabel;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private RotateAnimation rotateUp, rotateDown;
	private boolean pulling;
	private int downY;
	/**
	 * Updated by onScroll; pulls only start while position 0, the header row, is the first visible
	 * item.
	 */
	private int firstVisibleItem;
	private int initialPaddingTop;
	private int scrollState;
	private int state;
	private boolean shouldRotate;
	private LayoutInflater inflater;

	public LoadMoreListener onRefreshListener;

	private long previousRefreshTime = 0;
	private long lastRefreshTime = 0;

	/**
	 * NONE means pulling but short of the threshold, PULL means past it, and RELEASE lasts while a
	 * load runs. REFRESHING is the collapsed resting state that hideHeader sets. The field state
	 * starts at 0, which is NONE.
	 */
	static final int NONE = 0;
	static final int PULL = 1;
	static final int RELEASE = 2;
	static final int REFRESHING = 3;

	public MsgPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MsgPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(100);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(100);
		rotateDown.setFillAfter(true);
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(LayoutRes.message_pull_list_head, null);
		arrowImage = (ImageView) headerView.findViewById(ResourceIds.pull_to_refresh_image);
		arrowImage.setMinimumWidth(50);
		arrowImage.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(ResourceIds.pull_to_refresh_progress);
		pullLabel = (TextView) headerView.findViewById(ResourceIds.pull_to_refresh_text);
		timeLabel = (TextView) headerView.findViewById(ResourceIds.tv_pull_to_refresh_time);
		initialPaddingTop = headerView.getPaddingTop();
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// A top padding of minus the header height pushes the header fully above the list's top
		// edge.
		headerView.setPadding(headerView.getPaddingLeft(), (-1) * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate();
		addHeaderView(headerView);
		setOnScrollListener(this);
	}

	/**
	 * Measures the header before it is attached so headerHeight is known. The height is exact when
	 * the layout gives a positive value; otherwise it is unspecified, so the header takes its
	 * natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void updateHeader() {
		switch (state) {
		case NONE:
			progressBar.setVisibility(View.GONE);
			pullLabel.setVisibility(View.VISIBLE);
			timeLabel.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// shouldRotate is only set on entering PULL, so the arrow turns back down only when
			// the finger returns below the threshold.
			if (shouldRotate) {
				shouldRotate = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
			}
			pullLabel.setText(StringRes.pull_to_get_early_msg_label);

			break;

		case PULL:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			pullLabel.setVisibility(View.VISIBLE);
			timeLabel.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			pullLabel.setText(StringRes.release_to_get_msg_label);
			break;
		case RELEASE:
			headerView.setPadding(headerView.getPaddingLeft(), initialPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			pullLabel.setText(StringRes.pull_to_refresh_refreshing_label);
			timeLabel.setVisibility(View.GONE);
			break;

		case REFRESHING:
			headerView.setPadding(headerView.getPaddingLeft(), (-1) * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(DrawableResources.drawable_arrow);
			pullLabel.setText(StringRes.pull_to_get_early_msg_label);
			timeLabel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void hideHeader() {
		state = REFRESHING;
		updateHeader();
	}

	private void notifyRefresh() {
		if (onRefreshListener != null) {
			lastRefreshTime = System.currentTimeMillis();
			onRefreshListener.onLoadMore();
		}
	}

	/**
	 * The owner calls this when loading finishes; it collapses the header and moves to REFRESHING,
	 * so new pulls are accepted again.
	 */
	public void completeRefresh() {
		hideHeader();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0 && !pulling) {
				downY = (int) event.getY();
				pulling = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// RELEASE and REFRESHING are left unchanged on lift, so a second gesture never
			// restarts a running load.
			if (state != RELEASE && state != REFRESHING) {
				// A short pull (NONE) collapses the header without loading; only a pull past the
				// threshold (PULL) opens it and calls the listener.
				if (state == NONE) {
					state = REFRESHING;
					updateHeader();
				} else if (state == PULL) {
					state = RELEASE;
					updateHeader();
					notifyRefresh();
				}
			}
			pulling = false;
			shouldRotate = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int moveY = (int) event.getY();
			// 初始状态状态变成PULL状态
			if (!pulling && firstVisibleItem == 0) {
				// If the gesture began while the list was scrolled down, the pull measures from
				// the point where the first row reached the top.
				pulling = true;
				downY = moveY;
			}
			// 非更新状态
			if (state != RELEASE && pulling) {
				if (state == PULL) {
					// The threshold is headerHeight + 20 of finger travel. With headerHeight 60, a
					// drag of 80 or more enters PULL, dropping back to 1 to 79 returns to NONE,
					// and 0 or less collapses to REFRESHING.
					if ((moveY - downY) < (headerHeight + 20) && (moveY - downY) > 0) {
						state = NONE;
						updateHeader();
					} else if ((moveY - downY) <= 0) {
						state = REFRESHING;
						updateHeader();
					}
				} else if (state == NONE) {
					if ((moveY - downY) >= (headerHeight + 20)) {
						state = PULL;
						shouldRotate = true;
						updateHeader();
					} else if ((moveY - downY) <= 0) {
						state = REFRESHING;
						updateHeader();
					}
				} else if (state == REFRESHING) {
					// From the collapsed state, any downward travel reopens the pull at NONE.
					if ((moveY - downY) > 0) {
						state = NONE;
						updateHeader();
					}
				}
				// The header follows the finger at half speed: with headerHeight 60 and a 40-pixel
				// drag, the top padding is -60 + 20 = -40, so 20 pixels of header show.
				if (state == NONE) {
					headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight + (moveY - downY) / 2, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
				if (state == PULL) {
					headerView.setPadding(headerView.getPaddingLeft(), (moveY - downY) / 2 - headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
			}
			break;
		}
		// The event is always passed on, so the list keeps scrolling normally while the header is
		// pulled.
		return super.onTouchEvent(event);
	}

	public void setOnRefreshListener(LoadMoreListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}
}
