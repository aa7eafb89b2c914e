/*
 * A ListView whose header the user drags down from the top of the list to start a refresh.
 * onScroll records the first visible item and the scroll state. onTouchEvent uses these to follow
 * a drag that begins while item 0 shows, shifts the header's top padding by a third of the
 * finger's travel, and moves headerState through pull (0), release (1), refreshing (2) and done
 * (3). refreshHeaderState turns each state into texts, visibilities and padding. Releasing in
 * state 1 enters refreshing and calls refreshListener, and the header stays open until
 * finishRefresh.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * 下拉刷新
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Receives onAction when a pull is released past the threshold. It may be null; the header
	 * still switches to refreshing and stays there until finishRefresh is called.
	 */
	public ActionCallback refreshListener;

	/**
	 * Receives each scroll callback after this list has recorded what it needs; set through
	 * setForumOnScrollListener.
	 */
	private com.obnolio.xiaoxuntong.cq.widget.OnScrollListener forumScrollListener;

	/** 下拉头部区域 */
	private LinearLayout headerView;

	private LayoutInflater inflater;

	private TextView portraitTextView;
	private LinearLayout portraitLayout;
	private TextView pullTextView;
	private LinearLayout progressLayout;
	private TextView timeTextView;
	private ImageView headerBgImageView;
	private ImageView portraitImageView;
	private LinearLayout noticeMsgLayout;
	private TextView noticeMsgTextView;
	private ImageView noticeAvatarImageView;

	/**
	 * Finger travel in pixels from pullStartY that is needed to go from pull to release; set in
	 * init.
	 */
	private int refreshThreshold;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;


	private int headerHeight;
	private int headerOriginalTopPadding;
	/**
	 * Height of the progress area; a top padding of minus this value keeps exactly that area
	 * hidden above the list.
	 */
	private int progressHeight;
	private int firstVisibleItem;
	private int scrollState;

	private final static int RELEASE_TO_REFRESH = 1;
	/**
	 * Starts at 0, so a new list begins in the pull state with the header still hidden by its
	 * padding.
	 */
	private int headerState;

	/**
	 * True while a downward drag is being followed; it is set only when item 0 is first visible
	 * and cleared on up or cancel.
	 */
	private boolean isTracking;

	private final static int DONE = 3;
	/**
	 * Set on entering release, and cleared on going back to pull and on up or cancel.
	 */
	private boolean isReleasing;

	int touchDownY = 0;

	int touchUpY = 0;

	int deltaY = 0;

	int touchDownX = 0;

	int touchUpX = 0;

	int deltaX = 0;

	private DismissCallback movedListener;

	private int pullStartY;

	private int headerWidth;

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(100);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(100);
		rotateDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.forum_pull_listview_head, null);
		headerBgImageView = (ImageView) headerView.findViewById(R.id.header_bg_iv);
		progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		pullTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		timeTextView = (TextView) headerView.findViewById(R.id.tv_pull_to_refresh_time);
		portraitLayout = (LinearLayout) headerView.findViewById(R.id.portrait_ll);
		portraitTextView = (TextView) headerView.findViewById(R.id.portrait_tv);
		portraitImageView = (ImageView) headerView.findViewById(R.id.portrait_iv);

		headerOriginalTopPadding = headerView.getPaddingTop();
		Log.notice("dcc", "headContentOriginalTopPadding=" + headerOriginalTopPadding);

		noticeMsgLayout = (LinearLayout) headerView.findViewById(R.id.notice_msg_ll);
		noticeMsgTextView = (TextView) headerView.findViewById(R.id.notice_msg_tv);
		noticeAvatarImageView = (ImageView) headerView.findViewById(R.id.notice_msg_avatar_iv);

		progressLayout = (LinearLayout) headerView.findViewById(R.id.progress_ll);

		measureView(progressLayout);

		measureView(headerView);

		// measureView runs before the header has a parent, so these are the sizes the layout asks
		// for under an unbounded height.
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		progressHeight = progressLayout.getMeasuredHeight();

		// 0x14 adds 20 pixels, so a 60-pixel progress area needs an 80-pixel drag.
		refreshThreshold = progressHeight + 0x14;

		// Negative top padding pushes the progress area above the top of the list, so only the
		// rest of the header shows.
		headerView.setPadding(headerView.getPaddingLeft(), -progressHeight, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
		headerView.invalidate();

		addHeaderView(headerView);
		// The list listens to its own scrolling. A later setOnScrollListener call would replace
		// this listener and stop firstVisibleItem and scrollState from updating, so callers use
		// setForumOnScrollListener.
		super.setOnScrollListener(this);
	}

	/**
	 * Measures a view that has no parent yet. Missing params count as match-parent width and
	 * wrap-content height. A positive height is measured exactly (1073741824 is
	 * MeasureSpec.EXACTLY); anything else is unspecified, so the view takes the height its content
	 * wants.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(-1, -2);
		}
		int i = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int j = params.height;
		int k;
		if (j > 0) {
			k = MeasureSpec.makeMeasureSpec(j, 1073741824);
		} else {
			k = MeasureSpec.makeMeasureSpec(0, 0);
		}
		view.measure(i, k);
	}

	/**
	 * 根据当前状态更新头部视图的显示
	 */
	private void refreshHeaderState() {
		// States missing from this switch, such as 4, change nothing; callers set headerState
		// before calling.
		switch (headerState) {
		default:
			break;
		case 0:
			progressBar.setVisibility(View.GONE);
			pullTextView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			headerBgImageView.setVisibility(View.VISIBLE);
			if (isReleasing) {
				isReleasing = false;
			}
			pullTextView.setText(R.string.pull_to_refresh_pull_label);
			Log.verbose("PullToRefreshListView", "Current status, pull-down refresh");
			break;
		case RELEASE_TO_REFRESH:
			headerBgImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			pullTextView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			pullTextView.setText(R.string.pull_to_refresh_release_label);
			Log.verbose("PullToRefreshListView", "Current state refresh release");
			break;
		case 2:
			// Zero top padding shows the whole header, progress area included, while refreshing.
			headerView.setPadding(headerView.getPaddingLeft(), 0, headerView.getPaddingRight(),
					headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(View.VISIBLE);
			pullTextView.setText(R.string.pull_to_refresh_refreshing_label);
			timeTextView.setVisibility(View.GONE);
			Log.verbose("PullToRefreshListView", "Current state of being refreshed ...");
			break;
		case DONE:
			// Hides the progress area again, as init left it.
			headerView.setPadding(headerView.getPaddingLeft(), progressHeight * (-1), headerView.getPaddingRight(),
					headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(View.GONE);
			pullTextView.setText(R.string.pull_to_refresh_pull_label);
			timeTextView.setVisibility(View.VISIBLE);
			Log.verbose("PullToRefreshListView", "current state done");
			break;
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onAction();
		}
	}

	private ProgressBar progressBar;

	/**
	 * 完成刷新时调用此方法
	 */
	public void finishRefresh() {
		headerState = DONE;
		refreshHeaderState();
	}

	/**
	 * 获得HeaderBg视图
	 */
	public ImageView getHeaderBackgroundView() {
		return headerBgImageView;
	}

	/**
	 * 获得评论头像视图
	 */
	public ImageView getNoticeAvatarImageView() {
		return noticeAvatarImageView;
	}

	/**
	 * 获得评论通知组件
	 */
	public View getNoticeCommentLayout() {
		return noticeMsgLayout;
	}

	/**
	 * 获得头像视图
	 */
	public ImageView getPortraitImageView() {
		return portraitImageView;
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached for onTouchEvent, which starts tracking only while item 0, the header, is first
		// visible.
		this.firstVisibleItem = firstVisibleItem;
		if (forumScrollListener != null) {
			forumScrollListener.onScroll(paramAbsListView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
		// Cached for onTouchEvent; value 1 is SCROLL_STATE_TOUCH_SCROLL, the only state in which a
		// pull can reach release.
		this.scrollState = scrollState;
		if (forumScrollListener != null) {
			forumScrollListener.onScrollStateChanged(paramAbsListView, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y;
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only at the top, and a second down while already tracking keeps the
			// first start point.
			if (firstVisibleItem == 0 && !isTracking) {
				pullStartY = (int) event.getY();
				isTracking = true;
			}
			// Down coordinates are stored on every down, tracked or not, for the movement check on
			// up.
			touchDownY = (int) event.getY();
			touchDownX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			y = (int) event.getY();
			// Covers a drag that began lower in the list and reached item 0 mid-gesture; travel is
			// then measured from this point.
			boolean needPadding = !isTracking && firstVisibleItem == 0;
			if (needPadding) {
				isTracking = true;
				pullStartY = y;
			}
			// The header does not move while refreshing (2) or in state 4.
			if (headerState != 2 && isTracking && headerState != 4) {
				if (headerState == RELEASE_TO_REFRESH) {
					// Dragging back under the threshold returns to pull; reaching or passing the
					// start point closes the header.
					if ((y - pullStartY) < refreshThreshold && (y - pullStartY) > 0) {
						headerState = 0;
						refreshHeaderState();
					} else if (y - pullStartY <= 0) {
						headerState = DONE;
						refreshHeaderState();
					}
				} else if (headerState == 0) {
					// Example: with progressHeight 60 and threshold 80, a 90-pixel drag during a
					// touch scroll enters release.
					if (y - pullStartY >= refreshThreshold && scrollState == 1) {
						headerState = RELEASE_TO_REFRESH;
						isReleasing = true;
						refreshHeaderState();
					} else if (y - pullStartY <= 0) {
						headerState = DONE;
						refreshHeaderState();
					}
				} else if (headerState == DONE && y - pullStartY > 0) {
					headerState = 0;
					refreshHeaderState();
				}
				if (headerState == 0) {
					// The header follows a third of the travel: a 90-pixel drag gives -60 + 30 =
					// -30 padding, so the header is still partly hidden.
					headerView.setPadding(headerView.getPaddingLeft(),
							progressHeight * (-1) + (y - pullStartY) / 3,
							headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
				if (headerState == RELEASE_TO_REFRESH) {
					headerView.setPadding(headerView.getPaddingLeft(),
							(y - pullStartY) / 3 - progressHeight, headerView.getPaddingRight(),
							headerView.getPaddingBottom());
					headerView.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			  touchUpY = (int) event.getY();  
		       touchUpX = (int) event.getX();  
		       deltaY = Math.abs(touchUpY - touchDownY);  
		       deltaX = Math.abs(touchUpX - touchDownX);  
		       // Example: down at (100, 200) and up at (101, 201) give deltas of 1, so
		       // movedListener is not called; 2 pixels on either axis is enough to call it.
		       if(deltaY >= 2 || deltaX >= 2)   
		       {  
		    	   if(movedListener != null) {
		    		   movedListener.onDismiss();
		    	   }
		       }  
			// Releasing in pull hides the header, while releasing in release starts the refresh
			// and calls refreshListener.
			if (headerState != 2 && headerState != 4 && headerState != DONE) {
				if (headerState == 0) {
					headerState = DONE;
					refreshHeaderState();
				} else if (headerState == RELEASE_TO_REFRESH) {
					headerState = 2;
					refreshHeaderState();
					notifyRefresh();
				}
			}
			// Reset on every up or cancel so that the next gesture starts a new track.
			this.isTracking = false;
			this.isReleasing = false;
			break;
		}
		// The event is always passed on, so the list keeps scrolling normally beneath the pull
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置滑动监听器
	 * 
	 * @param forumScrollListener
	 */
	public void setForumOnScrollListener(com.obnolio.xiaoxuntong.cq.widget.OnScrollListener forumScrollListener) {
		this.forumScrollListener = forumScrollListener;
	}

	/** 监听listview的滑动事件，监听用户是否已经手动移动了列表，用户想看其它信息 */
	public void setMovedListener(DismissCallback listener) {
		this.movedListener = listener;
	}

	public void setNoticeCommentLayoutVisible(int visible) {
		noticeMsgLayout.setVisibility(visible);
		if (visible == View.VISIBLE) {
			// Header dividers are off while this row shows and back on otherwise.
			// setPortraitLayoutVisible toggles the same setting, so the last call wins.
			setHeaderDividersEnabled(false);
		} else {
			setHeaderDividersEnabled(true);
		}
	}

	public void setNoticeCommentText(int number) {
		// Shows the count followed by a fixed Chinese suffix.
		noticeMsgTextView.setText(number + "条新消息");

	}

	public void setOnRefreshListener(ActionCallback listener) {
		refreshListener = listener;
	}

	public void setPortraitLayoutVisible(int visible) {
		portraitLayout.setVisibility(visible);
		if (visible == View.VISIBLE) {
			setHeaderDividersEnabled(false);
		} else {
			setHeaderDividersEnabled(true);
		}
	}

	public void setPortraitText(String name) {
		portraitTextView.setText(name);
	}
}
