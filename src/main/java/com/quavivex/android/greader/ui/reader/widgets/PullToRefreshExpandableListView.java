/*
 * Adds pull-down refresh and pull-up load-next to an expandable list. A header holder and a footer
 * holder are hidden by negative padding and revealed by padding that follows half of the finger's
 * vertical drag. Touch events drive a five-state machine, and the current state and pullDirection
 * (0 header, 1 footer, -1 none) are shared by onTouchEvent, applyState and the scroll-back task.
 * Releasing past the holder's height switches to loading and calls the listener; the caller then
 * calls refreshSuccess or refreshFailed, so the holder shows the result and slides back out of
 * view. The list registers itself as its own scroll listener to track the first visible item, and
 * it forwards scroll callbacks to any listener set from outside.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PullToRefreshExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {
	private static final int HOLDER_COUNT = 2;
	
	/**
	 * Drag states. STATE_SUCCESS is also the idle state set by init, and both SUCCESS and FAILURE
	 * start the slide-back.
	 */
	private static final int STATE_PULL = 10;
	private static final int STATE_RELEASE = 11;
	private static final int STATE_LOADING = 12;
	private static final int STATE_SUCCESS = 13;
	private static final int STATE_FAILURE = 14;
	
	/**
	 * These are the latest move and touch-down coordinates; their differences give the drag
	 * distance used for thresholds and padding.
	 */
	private float moveX, moveY;
	private float downX, downY;
	private int touchSlop;

	private OnScrollListener scrollListener;
	private OnRefreshListener refreshListener;

	/**
	 * Index 0 holds the header and index 1 the footer; pullDirection uses the same indices.
	 */
	private RefreshHolder[] holders = new RefreshHolder[HOLDER_COUNT];

	private int state;
	/**
	 * Set when going from release back to pull, so the next applyState rotates the arrow back;
	 * applyState clears it.
	 */
	private boolean shouldFlipBack;
	private boolean refreshEnabled = false;
	/**
	 * True once checkPullStart has accepted the current gesture; reset on up and cancel so each
	 * gesture is tested again.
	 */
	private boolean pulling;
	/**
	 * Updated by onScroll; a header pull is allowed only while it is 0.
	 */
	private int firstVisibleItem;
	/**
	 * Cached child index of the last visible row for the current gesture, or -1 until found; reset
	 * on down and up.
	 */
	private int lastVisibleChildIndex;
	private int pullDirection = -1;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	/**
	 * While refresh is off and a listener is set, both holders are removed first, so the following
	 * update asks the listener for its own layouts instead of keeping the default header added by
	 * init. Refresh counts as enabled if either side is on.
	 */
	public void setHeaderFooterEnabled(boolean header, boolean footer) {
		if (!refreshEnabled && refreshListener != null) {
			updateHolders(getContext(), false, false);
		}
		refreshEnabled = header || footer;
		updateHolders(getContext(), header, footer);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The header is built here, before any listener can be set, so it uses the default layout;
		// the footer waits for setHeaderFooterEnabled.
		updateHolders(context, true, false);
		// Must stay registered on super, because onScroll keeps firstVisibleItem current for the
		// header pull check.
		super.setOnScrollListener(this);
		state = STATE_SUCCESS;
		pulling = false;
	}

	/**
	 * Creates a holder for each requested side that lacks one and removes holders for sides turned
	 * off. Existing holders are kept, so repeating a call with the same flags changes nothing.
	 */
	private void updateHolders(Context context, boolean header, boolean footer) {
		if (header && holders[0] == null) {
			RefreshHolder holder = null;
			// A holder from the listener is stored as returned; only when it is null is the
			// default layout inflated, bound, measured and added.
			if (refreshListener != null) {
				holder = refreshListener.loadheadRefreshLayout();
			}
			if (holder == null) {
				holder = new RefreshHolder();
				View view = View.inflate(context,
						R.layout.pull_to_refresh_header, null);
				ViewUtils.inject(holder, view);
				holder.view = view;
				holder.arrowImage.setMinimumHeight(50);
				measureView(holder.view);
				holder.contentHeight = holder.view.getMeasuredHeight();
				// Top padding of minus the content height pushes the header fully above its slot,
				// e.g. a 60 px header gets padding -60 and shows nothing until pulled.
				holder.view.setPadding(0, -1 * holder.contentHeight, 0, 0);
				addHeaderView(holder.view);

				// flipUp turns the arrow from -180 back to 0 over 250 ms and flipDown turns it
				// from 0 to -180 over 200 ms, both around the arrow's centre and held at their end
				// angle.
				holder.flipUpAnimation = new RotateAnimation(-180, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				holder.flipUpAnimation.setDuration(250);
				holder.flipUpAnimation.setFillAfter(true);
				holder.flipUpAnimation.setInterpolator(new LinearInterpolator());
				holder.flipDownAnimation = new RotateAnimation(0, -180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				holder.flipDownAnimation.setDuration(200);
				holder.flipDownAnimation.setFillAfter(true);
				holder.flipDownAnimation.setInterpolator(new LinearInterpolator());
			}
			holders[0] = holder;
		} else if (!header && holders[0] != null) {
			removeHeaderView(holders[0].view);
			holders[0] = null;
		}

		if (footer && holders[1] == null) {
			RefreshHolder holder = null;
			if (refreshListener != null) {
				holder = refreshListener.loadFooterRefreshLayout();
			}
			if (holder == null) {
				holder = new RefreshHolder();
				View view = View.inflate(context,
						R.layout.pull_to_next_load_foot, null);
				ViewUtils.inject(holder, view);
				holder.view = view;
				holder.arrowImage.setMinimumHeight(50);
				measureView(holder.view);
				holder.contentHeight = holder.view.getMeasuredHeight();
				// The footer is hidden the same way, with negative bottom padding.
				holder.view.setPadding(0, 0, 0, -1 * holder.contentHeight);
				addFooterView(holder.view);

				holder.flipUpAnimation = new RotateAnimation(-180, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				holder.flipUpAnimation.setDuration(250);
				holder.flipUpAnimation.setFillAfter(true);
				holder.flipUpAnimation.setInterpolator(new LinearInterpolator());
				holder.flipDownAnimation = new RotateAnimation(0, -180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				holder.flipDownAnimation.setDuration(200);
				holder.flipDownAnimation.setFillAfter(true);
				holder.flipDownAnimation.setInterpolator(new LinearInterpolator());
			}
			holders[1] = holder;
		} else if (!footer && holders[1] != null) {
			removeFooterView(holders[1].view);
			holders[1] = null;
		}
	}

	/**
	 * Measures a view that is not yet laid out so its natural height can be read. A positive fixed
	 * height is measured exactly and any other height is left unbounded; missing layout params
	 * default to match-parent width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Each gesture starts a fresh search for the last visible child.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastVisibleChildIndex = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX();
			moveY = ev.getY();
			// Nothing below runs until checkPullStart accepts the gesture as a vertical pull at
			// the list's top or bottom.
			if (checkPullStart(moveX - downX, moveY - downY)) {
				LogUtil.i("something", "pulling which:" + String.valueOf(pullDirection));
				RefreshHolder holder = null;
				if (pullDirection >= 0 && pullDirection < holders.length) {// 下拉刷新||上拉加载更多
					holder = holders[pullDirection];
				}
				if (null != holder) {
					// The drag counts at half its length: with a 60 px holder, a 130 px drag gives
					// 65 > 60 and switches to release. Dragging back past the start point ends the
					// pull as success, which slides the holder away.
					if (state == STATE_PULL) {// 当前状态为“下拉刷新”||“上拉加载”，继续判断   
						// pulling to release
						if ((Math.abs(moveY - downY) / 2.0f) > holder.contentHeight) {
							state = STATE_RELEASE;						
							applyState();
						} else if ((pullDirection == 0 && (moveY - downY) < 0.0f) || (pullDirection == 1 && (moveY - downY) > 0.0f)){// 下拉上移||上拉下移
							state = STATE_SUCCESS;
															applyState();
															LogUtil.i("something" ," state: done");
						}
					}

					// Falling back under the threshold while still dragging in the pull direction
					// returns to pull and flips the arrow back; crossing the start point ends the
					// pull.
					if (state == STATE_RELEASE) {// 滑动流程重点部分
						// releasing to pull
						if ((pullDirection == 0 && ((moveY - downY) / 2.0f) < holder.contentHeight && (moveY - downY) > 0.0f) // 下拉刷新
								||(pullDirection == 1 && ((downY - moveY) / 2.0f) < holder.contentHeight && (downY - moveY) > 0.0f)) {// 上拉加载更多
							state = STATE_PULL;
							shouldFlipBack = true;
							applyState();
						} else if ((pullDirection == 0 && (moveY - downY) < 0.0f) || (pullDirection == 1 && (downY - moveY) < 0.0f)) {
							state = STATE_SUCCESS;
															applyState();
															LogUtil.i("something" ," state: done");
						}
					}
					
					// A finished or failed state seen during a drag in the pull direction starts a new pull.
					if((state ==  STATE_SUCCESS || state == STATE_FAILURE) && ((pullDirection == 0 && (moveY - downY) > 0.0f) || (pullDirection == 1 && (moveY - downY) < 0.0f))){
						LogUtil.i("something" ," state:" + String.valueOf(state));
						state = STATE_PULL;
						applyState();
					}
					// Header top padding is half the drag minus the content height, so with 60 px
					// a 0 px drag gives -60 (hidden), 120 px gives 0 (fully shown) and 130 px
					// gives 5 px of extra space.
					if (state == STATE_PULL || state == STATE_RELEASE) {
						if (pullDirection == 0) {
							// scrolling down to pull refresh
							holders[pullDirection].view
									.setPadding(
											0,
											(int) (Math.abs(moveY - downY) / 2.0f - holder.contentHeight),
											0, 0);
						} else if (pullDirection == 1) {
							// scrolling up to load next page
							holders[pullDirection].view.setPadding(0, 0, 0,
									(int) (Math.abs(moveY - downY) / 2.0f - holder.contentHeight));
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps back instead of starting a refresh.
			if (state == STATE_RELEASE) {
				state = STATE_PULL;
			}
		// Cancel falls through to here. A loading state is left alone, a pull short of the
		// threshold slides back as success, and only release starts loading and notifies the
		// listener.
		case MotionEvent.ACTION_UP:
			if (state != STATE_LOADING) {	
				if(state==STATE_PULL) {
					state=STATE_SUCCESS;
					applyState();
				}
				if (state == STATE_RELEASE) {
					state = STATE_LOADING;
					applyState();
					dispatchRefreshEvent();
				}
			}
			// Clearing pulling lets the next gesture be checked from the start.
			pulling = false;
			lastVisibleChildIndex = -1;
			break;
		}
		// Every path passes the event on, so normal list scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Updates the views of the holder chosen by pullDirection to match state. With no direction it
	 * does nothing, and any exception from the view updates is caught and dropped.
	 */
	private void applyState() {
		try{
		if(pullDirection< 0)
			return;
		RefreshHolder holder = holders[pullDirection];
		switch (state) {
		case STATE_PULL:
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.arrowImage.clearAnimation();
			if (pullDirection == 0) {
				holder.statusText.setText(getLocalizedString(R.string.note_pull_down));
				// The header's time line shows the current time as formatted by DateUtil.
				holder.timeText.setText(getContext().getString(R.string.note_update_at,DateUtil.getCurrentTimeByMDHM()));
				holder.timeText.setVisibility(View.VISIBLE);
			} else if (pullDirection == 1) {
				holder.statusText.setText(getLocalizedString(R.string.note_pull_up));
				holder.timeText.setVisibility(View.GONE);
			}
			if (shouldFlipBack) {
				holder.arrowImage.startAnimation(holder.flipUpAnimation);
				shouldFlipBack = false;
			}
			break;
		case STATE_RELEASE:
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.arrowImage.clearAnimation();
			holder.statusText.setText(getLocalizedString(R.string.note_pull_refresh));
			// The arrow turns over to show that releasing now will load.
			holder.arrowImage.startAnimation(holder.flipDownAnimation);
			
			break;
		case STATE_LOADING:
			holder.arrowImage.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.arrowImage.clearAnimation();
			holder.statusText.setText(getLocalizedString(R.string.note_pull_loading));
			holder.timeText.setVisibility(View.GONE);
			// Clearing the drag padding shows the holder at its full size while loading.
			if (pullDirection == 0) {
				holder.view.setPadding(0, 0, 0, 0);
			} else if (pullDirection == 1) {
				holder.view.setPadding(0, 0, 0, 0);
			}
			break;
		case STATE_SUCCESS:
			holder.arrowImage.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(getLocalizedString(R.string.note_success));
			holder.arrowImage.clearAnimation();
			// Success and failure keep the message on screen for 300 ms before the slide-back
			// starts.
			holder.view.postDelayed(createScrollBackTask(holder), 300);
			break;
		case STATE_FAILURE:
			holder.arrowImage.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(getLocalizedString(R.string.note_fail));
			holder.arrowImage.clearAnimation();
			holder.view.postDelayed(createScrollBackTask(holder), 300);
			break;
		}
		} catch(Exception e ){
		}
	}

	/**
	 * Decides once per gesture whether a drag is a pull and which side it pulls; leftX and leftY
	 * are distances from the touch-down point. Disabled refresh, loading, an accepted pull, or a
	 * drag that is mostly horizontal or within the touch slop returns the flag unchanged. With a
	 * slop of 8, a move of (3, 20) passes and (10, 6) does not.
	 */
	private boolean checkPullStart(float leftX, float leftY) {
		int lastVisiblePosition = getLastVisiblePosition();
		if (!refreshEnabled || Math.abs(leftY) <= Math.abs(leftX)
				|| Math.abs(leftY) <= touchSlop || pulling || state == STATE_LOADING) {
			return pulling;
		}
		// A downward drag starts a header pull only when the first item is on screen.
		if (firstVisibleItem == 0 && leftY > 0.0f && holders[0] != null) {
			pulling = true;
			pullDirection = 0;
		} else if (lastVisiblePosition >= 0
				&& getAdapter() != null
				// last item of the list is visible
				&& lastVisiblePosition == getAdapter().getCount() - 1
				&& holders[1] != null) {
			// A footer pull also needs the view showing the last adapter position to end within
			// the list's height.
			int childCount = getChildCount();
			if (lastVisibleChildIndex < 0) {
				// find the child index showing the last visible position
				int index = 0;
				// The search stops at the matching child or at the last child index, and its
				// result is cached for the rest of the gesture.
				for (; getPositionForView(getChildAt(index)) != lastVisiblePosition
						&& index < childCount - 1; ++index) {
				}
				if (index < childCount) {
					lastVisibleChildIndex = index;
				}
			}
			if (lastVisibleChildIndex >= 0 && lastVisibleChildIndex < childCount) {
				View childView = getChildAt(lastVisibleChildIndex);
				if (childView != null && childView.getBottom() <= getHeight()) {
					pulling = true;
					pullDirection = 1;
					LogUtil.i("something" ," which: 1" );
				}
			} else {
				lastVisibleChildIndex = -1;
			}
		}
		return pulling;
	}

	/**
	 * 滚回处理，由STATE_SUCCESS或STATE_FAILURE触发
	 */
	private Runnable createScrollBackTask(final RefreshHolder holder) {
		return new Runnable() {
			@Override
			public void run() {
				// pullDirection is read when the task runs, not when it is posted. For the header
				// the top padding moves up by 15% of the content height every 10 ms: with 60 px it
				// steps 0, -9 ... -54, -63, then clamps to -60 and clears pullDirection. The
				// footer is hidden in one step.
				if (pullDirection == 0) {
					int rootPaddingTop = holder.view.getPaddingTop();
					if (rootPaddingTop > -1 * holder.contentHeight) {
						rootPaddingTop = (int) (rootPaddingTop + -1 * holder.contentHeight * 0.15);
						holder.view.postDelayed(
								createScrollBackTask(holder), 10L);
					} else {
						rootPaddingTop = -1 * holder.contentHeight;
						pullDirection = -1;
					}
					LogUtil.v("--->", "holder.contentHeight = " + holder.contentHeight + " rootPaddingTop = " + rootPaddingTop);
					holder.view.setPadding(0, rootPaddingTop, 0, 0);
				} else if (pullDirection == 1) {
					holder.view.setPadding(0, 0, 0, -1*holder.contentHeight);
					pullDirection = -1;
				}
			}
		};
	}

	private String getLocalizedString(int resId) {
		return getContext().getString(resId);
	}

	/**
	 * Shows the header as loading without a gesture and without calling the listener; the caller
	 * ends it with refreshSuccess or refreshFailed.
	 */
	public void startRefreshing() {
		state = STATE_LOADING;
		pullDirection = 0;// top item refreshing
		applyState();
	}

	/**
	 * Ends the current load on whichever side pullDirection points to; the holder shows the
	 * result, then slides back.
	 */
	public void refreshSuccess() {
		state = STATE_SUCCESS;
		applyState();
	}

	public void refreshFailed() {
		state = STATE_FAILURE;
		applyState();
	}

	/**
	 * Called once, when a drag is released past the threshold.
	 */
	private void dispatchRefreshEvent() {
		if (refreshListener != null) {
			if (pullDirection == 0) { // top item refresh
				refreshListener.onRefresh();
			} else if (pullDirection == 1) {// bottom item load next
				refreshListener.onLoadNext();
			}
		}
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	/**
	 * Fields marked ViewInject are bound by ViewUtils.inject from the inflated view by id, and the
	 * two text fields also get a typeface. contentHeight is the measured height, used both as the
	 * hidden offset and as the release threshold.
	 */
	public class RefreshHolder {
		View view;
		@ViewInject(R.id.pull_to_refresh_image)
		ImageView arrowImage;
		@ViewInject(R.id.pull_to_refresh_progress)
		ProgressBar progressBar;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.pull_to_refresh_text)
		TextView statusText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.refresh_time)
		TextView timeText;
		Animation flipUpAnimation;
		Animation flipDownAnimation;
		int contentHeight;
	}

	/**
	 * Either load method may return null to use the built-in layout; they are asked only when a
	 * holder is being created.
	 */
	public interface OnRefreshListener {
		void onRefresh();
		void onLoadNext();
		RefreshHolder loadheadRefreshLayout();
		RefreshHolder loadFooterRefreshLayout();
	}

	// //////////////////////////////
	// OnScrollListener

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is stored, not passed to super; onScrollStateChanged and onScroll forward
		// to it.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recorded before forwarding, so the header pull check sees the latest first visible item.
		this.firstVisibleItem = firstVisibleItem;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

}
