/*
 * A ScrollView for the reader that lets the user drag past the top to ask for the previous chapter
 * and past the bottom to ask for the next one. It expects a single LinearLayout child whose second
 * child and last child are FrameLayouts, and setPullEnabled inflates a header and a footer
 * PullView into them. While the finger moves, onTouchEvent uses determinePullSide to lock one side
 * for the gesture and steps a state machine (DONE, PULLING, RELEASE_TO_REFRESH, REFRESHING), and
 * updateViewForState redraws the active PullView. On lift in the release state it calls the
 * RefreshListener and then resets at once. Separately, a Handler polls scrollY after each lift and
 * reports deltas to a ScrollListener.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.LogUtil;

/**
 * 可以下拉刷新，上拉加载的ScrollView
 */
public class PullToRefreshScrollView extends ScrollView {
	// 获取位置的延时
	private final static long PULL_CHECK_DELAY_MS = 10;

	// 滑动改变状态时的状态常量
	private static final int STATE_PULLING = 10;
	private static final int STATE_RELEASE_TO_REFRESH = 11;
	private static final int STATE_REFRESHING = 12;
	private static final int STATE_DONE = 13;
	// 下拉距离除以系数,使下拉起来比较轻松
	private static final int PULL_DISTANCE_DIVISOR = 5;

	/**
	 * Starts as STATE_DONE and is shared by the touch handling and the public start/stop methods.
	 */
	private int state; // 当前状态
	private float downX; // touch down时X的值
	private float downY; // touch down 时Y的值
	private float moveX; // touch 滑动时X的值
	private float moveY; // touch 滑动时Y的值
	private int touchSlop; // 距离靠得太近，不触发下拉
	/**
	 * Set at most once per gesture by determinePullSide and cleared on ACTION_UP and
	 * ACTION_CANCEL, so the side is picked once per drag.
	 */
	private boolean pullHandled; // 是否触发了下拉，或上拉
	private boolean pullEnabled = false;// 是否可以下拉或上拉
	/**
	 * Set only when the drag falls back from release to pulling, so the arrow's flip-up animation
	 * plays just on that transition.
	 */
	private boolean flipPending;// 是否需要播放箭头回转动画
	/**
	 * Cleared back to -1 only in the STATE_DONE branch of updateViewForState.
	 */
	private int activeSide = -1;// 当前操作的是下拉还是上拉，0：下拉，1：上拉，-1：未触发

	/**
	 * Index 0 is the top header and index 1 is the bottom footer; either slot is null while that
	 * side is disabled.
	 */
	private PullView[] pullViews = new PullView[2]; // 上拉和下拉的view

	private ScrollListener scrollListener;
	private RefreshListener refreshListener;// 上拉和下拉刷新的监听

	public PullToRefreshScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean isPullEnabled() {
		return pullEnabled;
	}

	/** 设置上拉和下拉之前是否可用 */
	public void setPullEnabled(boolean prePullEnabled, boolean postPullEnabled) {
		// Pull handling stays active if either side is enabled; each side is checked again through
		// its null slot.
		pullEnabled = prePullEnabled || postPullEnabled;
		updatePullViews(this.getContext(), prePullEnabled, postPullEnabled);
	}

	// ////////下拉刷新,上拉加载///////////
	private void init(Context context) {
		// 在不给控件写新的touch事件的情况下，调用TouchSlop来保证不会轻易触发动作
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		state = STATE_DONE;
		pullHandled = false;
	}

	/** 生成或初始化下拉刷新/加载view */
	private void updatePullViews(Context context, boolean prePullEnabled,
			boolean postPullEnabled) {
		// A view is created only when its slot is empty, so repeated calls with the same flags
		// change nothing.
		if (prePullEnabled && pullViews[0] == null) {
			PullView spv = new PullView();
			spv.contentView = View.inflate(context,
					R.layout.pull_to_pre_chapter_header, null);
			spv.arrowView = (ImageView) spv.contentView
					.findViewById(R.id.pull_to_refresh_image);
			spv.textView = (TextView) spv.contentView
					.findViewById(R.id.pull_to_refresh_text);
			spv.arrowView.setMinimumHeight(50);

			// Measured by hand because the view is not attached yet, so getHeight would still be
			// 0.
			measureView(spv.contentView);
			spv.viewHeight = spv.contentView.getMeasuredHeight();

			// A negative top padding equal to the view's height hides the header above its frame;
			// for a height of 60 the padding is -60 until the user drags.
			spv.contentView.setPadding(0, -1 * spv.viewHeight, 0, 0);

			spv.contentView.invalidate();

			// If the ScrollView has no child yet, nothing is attached, but the PullView is still
			// stored in its slot.
			addPreChapterView(spv.contentView);

			// Rotates the arrow from -180 back to 0 degrees around its centre; fill-after keeps
			// the last angle once the animation ends.
			spv.flipUpAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			spv.flipUpAnimation.setDuration(250);
			spv.flipUpAnimation.setFillAfter(true);
			spv.flipUpAnimation.setInterpolator(new LinearInterpolator());

			spv.flipDownAnimation = new RotateAnimation(0, -180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			spv.flipDownAnimation.setDuration(200);
			spv.flipDownAnimation.setFillAfter(true);
			spv.flipDownAnimation.setInterpolator(new LinearInterpolator());

			pullViews[0] = spv;
		} else if (prePullEnabled == false && pullViews[0] != null) {
			removePreChapterView(pullViews[0].contentView);
			pullViews[0] = null;
		}

		if (postPullEnabled && pullViews[1] == null) {

			PullView spv = new PullView();

			spv.contentView = View.inflate(context,
					R.layout.pull_to_next_chapter_foot, null);
			spv.arrowView = (ImageView) spv.contentView
					.findViewById(R.id.pull_to_refresh_image);
			spv.textView = (TextView) spv.contentView
					.findViewById(R.id.pull_to_refresh_text);
			spv.arrowView.setMinimumHeight(50);

			measureView(spv.contentView);
			spv.viewHeight = spv.contentView.getMeasuredHeight();

			// The footer starts 1 pixel tall and is grown through its height while dragging;
			// FrameLayout turns these params into its own type when the view is added, which the
			// FrameLayout.LayoutParams casts later rely on.
			ViewGroup.LayoutParams params = spv.contentView.getLayoutParams();
			if(params == null){
				params =new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 1);
			}
			spv.contentView.setLayoutParams(params);

			addNextChapterView(spv.contentView);

			spv.flipUpAnimation = new RotateAnimation(-180, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			spv.flipUpAnimation.setDuration(250);
			spv.flipUpAnimation.setFillAfter(true);
			spv.flipUpAnimation.setInterpolator(new LinearInterpolator());

			spv.flipDownAnimation = new RotateAnimation(0, -180,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			spv.flipDownAnimation.setDuration(200);
			spv.flipDownAnimation.setFillAfter(true);
			spv.flipDownAnimation.setInterpolator(new LinearInterpolator());

			pullViews[1] = spv;
		} else if (postPullEnabled == false && pullViews[1] != null) {
			removeNextChapterView(pullViews[1].contentView);
			pullViews[1] = null;
		}
	}

	/** 添加下拉刷新view到内部容器 */
	public void addPreChapterView(View header) {
		if (getChildCount() == 0)
			return;

		LinearLayout rootLayout = (LinearLayout) getChildAt(0);

		// The header goes into the root layout's second child, which must be a FrameLayout or the
		// cast throws.
		if (rootLayout.getChildCount() > 0 && rootLayout.getChildAt(1) != null) {
			FrameLayout flayout = (FrameLayout) rootLayout.getChildAt(1);
			flayout.addView(header);
		}
	}

	/** 移除下拉刷新view从内部容器 */
	public boolean removePreChapterView(View headerView) {
		boolean isRemove = false;
		LinearLayout rootLayout = (LinearLayout) getChildAt(0);
		if (rootLayout != null && rootLayout.getChildCount() > 0 && rootLayout.getChildAt(1) != null) {
			FrameLayout flayout;

			flayout = (FrameLayout) rootLayout.getChildAt(1);
			// Clears every view in that frame, not only the argument.
			flayout.removeAllViews();

			isRemove = true;
		}

		return isRemove;
	}

	/** 添加上拉刷新view到内部容器 */
	public void addNextChapterView(View footerView) {
		if (getChildCount() == 0)
			return;
		LinearLayout rootLayout = (LinearLayout) getChildAt(0);

		FrameLayout flayout;

		// The footer goes into the root layout's last child, which must be a FrameLayout.
		int lastViewIndex = rootLayout.getChildCount();
		if (rootLayout.getChildCount() > 0
				&& rootLayout.getChildAt(lastViewIndex- 1) != null) {
			
			flayout = (FrameLayout) rootLayout
					.getChildAt(lastViewIndex - 1);

			flayout.addView(footerView);
		}
	}

	/** 移除上拉刷新view从内部容器 */
	public boolean removeNextChapterView(View footerView) {
		boolean isRemove = false;
		LinearLayout rootLayout = (LinearLayout) this.getChildAt(0);
		FrameLayout flayout;

		if (rootLayout != null && rootLayout.getChildCount() > 0
				&& rootLayout.getChildAt(rootLayout.getChildCount() - 1) != null) {

			flayout = (FrameLayout) rootLayout.getChildAt(rootLayout
					.getChildCount() -1);
			flayout.removeAllViews();
			isRemove = true;
		}
		return isRemove;
	}

	/** 获取内部view的高度 */
	private int getContentHegiht() {
		if (getChildCount() == 0) {
			return 0;
		}
		int result = 0;
		LinearLayout rootLayout = (LinearLayout) getChildAt(0);
		if (rootLayout != null) {
			// The bottom of the single child is the full content height in scroll coordinates,
			// used to detect that the view is scrolled to its end.
			result = rootLayout.getBottom();
		}
		return result;
	}

	/** 测量view */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width spec is built against an unspecified parent size of 0; a positive fixed height
		// is measured exactly, otherwise the height is unbounded so the view reports its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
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

	/**
	 * Returning 0 stops the ScrollView from scrolling by itself to bring a focused or requested
	 * child rectangle into view.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// 禁止scrollView自动调整位置
		return 0;
	}

	// ////////滚动监听逻辑////////
	private int lastScrollY = 0;
	/** 用来判断scrollview是否在滚动的延时handler */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// Keeps re-posting itself every 10 ms while scrollY still differs from the last
			// dispatch; for example 500 then 520 re-posts and reports 20, and a following 520
			// reports 0 and ends the chain.
			if (lastScrollY != scrollY) {
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
						PULL_CHECK_DELAY_MS);
			}
			dispatchScroll(1);
		}
	};

	/**
	 * 设置Scroll监听
	 * 
	 * @param l
	 */
	public void setOnScrollListener(ScrollListener l) {
		this.scrollListener = l;
	}

	/** 发送滚动状态信息 */
	private synchronized void dispatchScroll(int scrollState) {
		int scrollY = getScrollY();
		// The delta is measured from the last dispatch of either kind, whether from a finger move
		// or a polling tick.
		int offsetScrollY = scrollY - lastScrollY;
		LogUtil.v("--->", "scrollY = " + scrollY + " lastScrollY = "
				+ lastScrollY + " offsetScrollY = " + offsetScrollY);
		lastScrollY = scrollY;
		if (scrollListener != null) {
			scrollListener.onScrolled(scrollState, offsetScrollY);
		}
	}

	/**
	 * 手指移动尺寸小于Touch,不发送状态信息
	 * 
	 * @param scrollState
	 * @param dx
	 * @param dy
	 */
	private void maybeDispatchScroll(int scrollState, float dx, float dy) {
		// Only moves that are mostly vertical and longer than the touch slop are reported; dx and
		// dy are measured from the down point, not from the previous move.
		if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > touchSlop) {
			dispatchScroll(scrollState);
		}
	}

	// ///////TouchEvent////////
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			// A pull that never reached the release state is cancelled and hidden; in the release
			// state the refresh fires, and triggerRefresh itself returns the view to DONE.
			if (state != STATE_REFRESHING) {
				if (state == STATE_PULLING) {
					state = STATE_DONE;
					updateViewForState();
				}

				if (state == STATE_RELEASE_TO_REFRESH) {
					state = STATE_REFRESHING;
					updateViewForState();
					triggerRefresh();
				}
			}

			// 延时检查是否仍在滚动
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
					PULL_CHECK_DELAY_MS);

			// Clearing this lets the next gesture choose a side again.
			pullHandled = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			if (state != STATE_REFRESHING) {
				state = STATE_DONE;
				updateViewForState();
			}
			pullHandled = false;
			break;

		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX();
			moveY = ev.getY();
			maybeDispatchScroll(2, moveX - downX, moveY - downY);
			// Once a side has been picked, this stays true for the rest of the gesture.
			if (determinePullSide(moveX - downX, moveY - downY)) {
				PullView pv = null;
				if (activeSide >= 0 && activeSide < 2)
					pv = pullViews[activeSide];
				if (pv != null) {
					// Finger travel is divided by 5 before being compared with the view height, so
					// a 60-pixel header needs more than 300 pixels of drag to reach the release
					// state.
					if (state == STATE_PULLING) {
						// 下拉偏移量除以系数后大于view高度，切换为可以释放刷新的状态
						if ((Math.abs(moveY - downY) / PULL_DISTANCE_DIVISOR) > pv.viewHeight) {
							state = STATE_RELEASE_TO_REFRESH;
							updateViewForState();
						}

						// 判断下拉过程中，符号是否改变，比如先向下面移动，然后又向上移动，这时就不进行刷新视图操作了
						else if ((activeSide == 0 && moveY - downY < 0)
								|| (activeSide == 1 && moveY - downY > 0)) {
							// Moving back past the down point ends the pull; this also resets
							// activeSide, so later moves in this gesture reach the null-pv branch.
							state = STATE_DONE;
							updateViewForState();
							LogUtil.i("--->", " state: done");
						}
					}

					// Dropping back under the threshold while still moving the right way returns
					// to pulling and asks for the arrow to flip back.
					if (state == STATE_RELEASE_TO_REFRESH) {
						// 根据偏移量修改view状态
						if ((activeSide == 0
								&& (moveY - downY) / PULL_DISTANCE_DIVISOR < pv.viewHeight && moveY
								- downY > 0)
								|| (activeSide == 1
										&& (downY - moveY)
												/ PULL_DISTANCE_DIVISOR < pv.viewHeight && downY
										- moveY > 0)) {
							state = STATE_PULLING;
							flipPending = true;
							updateViewForState();
						}
						// 同上判断符号
						else if ((activeSide == 0 && moveY - downY < 0)
								|| (activeSide == 1 && downY - moveY < 0)) {
							state = STATE_DONE;
							updateViewForState();
							LogUtil.i("--->", " state: done");
						}
					}

					// DONE here is either the first move after a side was picked or a reversal
					// within this same event; after a reversal activeSide is already -1, so
					// updateViewForState does nothing.
					if (state == STATE_DONE) {
						LogUtil.i("--->", " state:" + String.valueOf(state));
						state = STATE_PULLING;
						updateViewForState();
					}

					if (state == STATE_PULLING
							|| state == STATE_RELEASE_TO_REFRESH) {

						// Top padding is the scaled drag minus the height: a 150-pixel drag with a
						// 60-pixel header gives 30 - 60 = -30, half shown, and 300 pixels gives 0,
						// fully shown.
						if (activeSide == 0) {
							// 更改状态
							pullViews[activeSide].contentView.setPadding(
									0,
									(int) ((Math.abs(moveY - downY) / PULL_DISTANCE_DIVISOR) - pv.viewHeight),
									0, 0);
						} else if (activeSide == 1) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pullViews[activeSide].contentView.getLayoutParams();
				            // The footer grows by the scaled drag, so a 200-pixel upward drag
				            // makes it 40 pixels tall.
				            params.height = ((int)(Math.abs(moveY - downY) / PULL_DISTANCE_DIVISOR));
				            LogUtil.i("--->", " layoutHeight:" + String.valueOf(params.height)+ " height:" + pullViews[activeSide].contentView.getHeight() );
				            pullViews[activeSide].contentView.setLayoutParams(params);
						}

					}

				} else {
					// No PullView exists for the current side, which happens once activeSide has
					// been reset during this gesture.
					break;
				}

			}
			LogUtil.i("--->", "state: " + state + " tempY - startY: "
					+ (moveY - downY) + " startY: " + downY + " tempY: " + moveY);
			break;
		}

		// Every event still reaches the normal ScrollView handling, so the content keeps scrolling
		// while a pull is shown.
		return super.onTouchEvent(ev);
	}

	/** 根据状态修改view */
	private void updateViewForState() {
		// With no active side there is nothing to redraw, so start and stop calls then only change
		// the state.
		if (activeSide < 0) {
			return;
		}
		PullView pv = pullViews[activeSide];
		switch (state) {
		case STATE_PULLING:
			pv.arrowView.setVisibility(View.VISIBLE);
			pv.textView.setVisibility(View.VISIBLE);
			pv.arrowView.clearAnimation();
			if (activeSide == 0) {
				pv.textView
						.setText(getStringById(R.string.note_pull_down_pre_chapter));
			} else {
				pv.textView
						.setText(getStringById(R.string.note_pull_up_next_chapter));
			}

			if (flipPending) {
				pv.arrowView.startAnimation(pv.flipUpAnimation);
				flipPending = false;
			}

			break;

		case STATE_RELEASE_TO_REFRESH:
			pv.arrowView.setVisibility(View.VISIBLE);
			pv.textView.setVisibility(View.VISIBLE);
			pv.arrowView.clearAnimation();

			if (activeSide == 0) {
				pv.textView
						.setText(getStringById(R.string.note_pull_pre_chapter));
			} else {
				pv.textView
						.setText(getStringById(R.string.note_pull_next_chapter));
			}

			// Plays every time the release state is entered, turning the arrow to -180 degrees.
			pv.arrowView.startAnimation(pv.flipDownAnimation);

			break;

		case STATE_REFRESHING:
			pv.arrowView.setVisibility(View.GONE);
			pv.textView.setVisibility(View.VISIBLE);
			pv.arrowView.clearAnimation();

			pv.textView.setText(getStringById(R.string.note_pull_loading));
			// Zero padding shows the header fully; the footer keeps whatever height the drag last
			// gave it.
			pv.contentView.setPadding(0, 0, 0, 0);
			break;

		case STATE_DONE:
			pv.arrowView.setVisibility(View.VISIBLE);
			pv.textView.setVisibility(View.VISIBLE);
			pv.arrowView.clearAnimation();

			if (activeSide == 0) {
				pv.textView
						.setText(getStringById(R.string.note_pull_down_pre_chapter));
				// Hides the header again by restoring its negative top padding.
				pv.contentView.setPadding(0, -1 * pv.viewHeight, 0, 0);
			} else if (activeSide == 1) {
				pv.textView
						.setText(getStringById(R.string.note_pull_up_next_chapter));
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pullViews[activeSide].contentView.getLayoutParams();
	            // The footer shrinks back to 1 pixel, as when it was created.
	            params.height = 1;
	            pullViews[activeSide].contentView.setLayoutParams(params);
			}

			// This is where the gesture's side is released, so callers that need activeSide must
			// read it before moving to DONE.
			activeSide = -1;
			LogUtil.i("--->", " which: -1");
			break;
		}
	}

	/**
	 * 判断具体下拉哪个view
	 * 
	 * @param deltaX
	 *            x的偏移量
	 * @param deltaY
	 *            y的偏移量
	 * @return boolean 是否触发下拉
	 */
	private boolean determinePullSide(float deltaX, float deltaY) {
		int scrollY = getScrollY(); // 获取当前View滚动条的竖直偏移
		// 已经触发了下拉或上拉就不再判断
		if (pullEnabled && Math.abs(deltaY) > Math.abs(deltaX)
				&& Math.abs(deltaY) > touchSlop && pullHandled == false) {

			// The top side is chosen only when scrolled exactly to the top and the finger moves
			// down.
			if (scrollY == 0 && (deltaY > 0) && pullViews[0] != null) {
				pullHandled = true;
				activeSide = 0;
			} else if (scrollY > 0
					&& getContentHegiht() > 0
					&& (scrollY + getHeight()) == getContentHegiht()
					&& pullViews[1] != null) {

				// 向上滑动 ,表示要加载下一章节
				ViewGroup rootView = (ViewGroup) getChildAt(0);
				ViewGroup flayout = (ViewGroup) rootView.getChildAt(rootView
						.getChildCount() - 1);
				int count = flayout.getChildCount();
				// An empty footer frame gives no side, so the pull stays unhandled and is tested
				// again on the next move.
				if (count == 0) {
					return pullHandled;
				} else {
					View view = flayout.getChildAt(count - 1);
					if (view != null) {
						// 最后一个子view的底部已在ScrollView底部之内
						if (view.getBottom() <= getBottom()) {
							pullHandled = true;
							activeSide = 1;
							LogUtil.i("--->", " which: 1");
						}
					}
				}
			}
		}

		return pullHandled;
	}

	/**
	 * 通过资源id获取字符串
	 * 
	 * @param resId
	 * @return String
	 */
	private String getStringById(int resId) {
		return this.getContext().getString(resId);
	}

	/** 开始刷新 */
	public void startRefreshing() {
		// Shows the loading text only if a side is active; otherwise only the state changes.
		state = STATE_REFRESHING;
		updateViewForState();
	}

	/** 停止刷新 */
	public void stopRefreshing() {
		state = STATE_DONE;
		updateViewForState();
	}

	/** 触发刷新 */
	private void triggerRefresh() {
		// Reads activeSide before stopRefreshing, whose DONE branch resets it to -1.
		if (refreshListener != null) {
			if (activeSide == 0) {
				refreshListener.onPreChapterRefresh();
			} else if (activeSide == 1) {
				refreshListener.onNextChapterRefresh();
			}
		}
		// The loading text stays only for the length of the synchronous listener call before the
		// view is hidden again.
		stopRefreshing();
	}

	/** 设置刷新listener */
	public void setOnRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 上拉和下拉刷新的view，包括刷新布局，当前刷新状态文字和旋转的图片
	 */
	public class PullView {
		/** 刷新布局 **/
		View contentView;
		/** textView:显示刷新状态 **/
		TextView textView;
		/** 刷新状态的图片 **/
		ImageView arrowView;
		/** 动画 **/
		Animation flipUpAnimation, flipDownAnimation;
		/** 刷新布局高度 **/
		int viewHeight;
	}

	/**
	 * 滚动监听
	 */
	public interface ScrollListener {
		/**
		 * scrollView滚动的状态
		 * 
		 * @param scrollState
		 *            滚动状态，1：松手后的滚动检查，2：手指拖动
		 * @param dy
		 *            竖直方向偏移量
		 */
		public void onScrolled(int scrollState, int dy);
	}

	/**
	 * 刷新监听
	 */
	public interface RefreshListener {
		/**
		 * 当前章节的前章节加载
		 */
		public void onPreChapterRefresh();

		/**
		 * 当前章节的后章节加载
		 */
		public void onNextChapterRefresh();
	}
}
