/*
 * Vertical container that stacks its children and scrolls itself between 0 and the height of the
 * first child, so dragging up slides that header away and brings in the second child, which is
 * sized to the parent's height. A vertical move past the touch slop is intercepted, unless the
 * layout is already scrolled and a ListView or ScrollView under the finger can still move that
 * way; clearly horizontal moves are left to children. onTouchEvent drags with scrollBy, clamped by
 * canScrollBy, and a fast release flings to either end through the Scroller, which computeScroll
 * advances frame by frame. Each scrollTo reports the offset to the optional listener.
 */
package com.quavivex.android.greader.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

@SuppressLint("ClickableViewAccessibility")
public class ScrollerLayout extends ViewGroup {
	/**用来实现scroll的效果*/
	private Scroller scroller;
	/**用来记录手指松开时的速度*/
	private VelocityTracker velocityTracker;
	/**用来记录Y的实际坐标*/
	private float downY;
	/**
	 * X of the last down or drag start, used only to tell horizontal moves from vertical ones.
	 */
	private float downX;
	/**触发惯性滑动的最小速度，单位为dp每秒*/
	private static final int MIN_FLING_DP = 400;
	/**设置最大的滑动时间*/
	private static final int MAX_DURATION = 600;
	/**可滑动的最大距离，即第一个子view的高度*/
	private int maxScrollY;
	/**用来判断是否正在拖动*/
	private boolean dragging;
	/**用来判断子view是不是正在滑动*/
	private boolean childScrolling;
	/**触发拖动的最小距离*/
	private int touchSlop;
	/**记录最大最小的滑动速度*/
	private int minFlingVelocity;
	/**
	 * Upper bound, in pixels per second, applied when the release velocity is computed.
	 */
	private int maxFlingVelocity;
	/**滑动监听回调*/
	private OnScrollListener scrollListener;

	public ScrollerLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		final float density = context.getResources().getDisplayMetrics().density;
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// Converts 400 dp/s to pixels; at density 2 the threshold is 800 px/s.
		minFlingVelocity = (int) (MIN_FLING_DP * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() < 1) {
			throw new IllegalArgumentException("has no Child to scroll!!!");
		}
		// 第一个子view不限制高度
		measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// 第二个子view使用父容器的高度
		if (getChildCount() > 1) {
			measureChild(getChildAt(1), widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Refreshed on each layout; a 300 px header gives a scroll range of 0 to 300.
		maxScrollY = getChildAt(0).getMeasuredHeight();
		int currentTop = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View childView = getChildAt(i);
			final int height = childView.getMeasuredHeight();
			// Children are stacked from the left edge, so scrolling by maxScrollY puts the second
			// child's top at this view's top.
			childView.layout(0, currentTop, childView.getMeasuredWidth(), currentTop + height);
			currentTop += height;
		}
	}

	/**
	 * 此方法是viewgroup里面的
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float currentY;
		float dy;
		float currentX;
		float dx;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downX = ev.getX();
			childScrolling = false;
			// A down during a running fling stops it and gives the gesture to this layout, so the
			// next move is intercepted at once.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				dragging = true;
			} else {
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				return true;
			}
			// Once a child has claimed the gesture it keeps it until the next down.
			if (childScrolling) {
				return false;
			}

			currentY = ev.getY();
			dy = currentY - downY;
			currentX = ev.getX();
			dx = currentX - downX;

			if (Math.abs(dy) > touchSlop) {
				// Children only get the gesture when the layout is scrolled away from 0; with
				// scrollY 150 and a ListView whose first row sits above its top, a downward move
				// of 20 px stays with the list.
				if (getScrollY() != 0 && canScrollChild(this, (int) ev.getX(), (int) ev.getY(), (int) dy)) {
					childScrolling = true;
					break;
				}
				// Restarting from here means the first drag step in onTouchEvent does not jump by
				// the slop distance.
				downY = currentY;
				downX = currentX;
				dragging = true;
				return true;
			}
			// A move counts as horizontal when dx passes the slop and is more than twice dy; dx 30
			// and dy 10 hand the gesture to children.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) * 0.5f > Math.abs(dy)) {
				childScrolling = true;
				break;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 忽略子view禁止拦截的请求，比如子view是listView的时候
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event, the down included, feeds the tracker, so the release velocity covers the
		// whole drag.
		trackVelocity(event);
		boolean isTouchChange = false;
		float dy;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			isTouchChange = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down gives a positive dy and scrolls toward 0; downY advances on
			// each move, so dy is the step since the previous event.
			dy = (int) (event.getY() - downY);
			if (canScrollBy((int) dy)) {
				scrollBy(0, -(int) dy);
			}
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouchChange = true;
			// Yields pixels per second, capped at maxFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			final float yVelocity = velocityTracker.getYVelocity();
			// A release slower than minFlingVelocity leaves the layout where the drag stopped.
			handleFling(yVelocity);
			releaseVelocityTracker();
			break;
		}
		return isTouchChange;
	}

	@Override
	public void computeScroll() {
		// Runs on each draw while the Scroller animates, and postInvalidate asks for the next
		// frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * scrollY变化时通知监听器
	 */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		if (scrollListener != null) {
			// View.scrollBy goes through scrollTo, so drags, flings and the clamps in canScrollBy
			// all notify; with maxScrollY 300, an offset of 299 reports false.
			final boolean topFullyExposed = getScrollY() == maxScrollY;
			scrollListener.onScroll(getScrollY(), topFullyExposed);
		}
	}

	private void handleFling(float yVelocity) {
		final int scrollY = getScrollY();
		final int dy;
		// A positive velocity means the finger moved down, so the fling returns to 0; a negative
		// one goes to maxScrollY.
		if (Math.abs(yVelocity) > minFlingVelocity) {
			if (yVelocity > 0) {
				// 手指向下滑，滚回顶部
				if (scrollY > 0) {
					dy = -scrollY;
					// With maxScrollY 300 and scrollY 100, the argument is 200, which gives |200 -
					// 300| * 2 = 200 ms.
					scroller.startScroll(0, scrollY, 0, dy, computeDuration(maxScrollY - scrollY));
					invalidate();
				}
			} else {
				// 手指向上滑，滚动到最大位置
				if (scrollY < maxScrollY) {
					dy = maxScrollY - scrollY;
					// With maxScrollY 300 and scrollY 100, this gives |100 - 300| * 2 = 400 ms.
					scroller.startScroll(0, scrollY, 0, dy, computeDuration(scrollY));
					invalidate();
				}
			}

		}
	}

	/**
	 * Moves a position between the ends to the closer end, and a tie at exactly half goes to
	 * maxScrollY; with maxScrollY 300, scrollY 150 animates by +150.
	 */
	private void snapToNearest(int scrollY) {
		if (scrollY == 0 || scrollY == maxScrollY) {
			return;
		}
		final int dy;
		if (scrollY >= maxScrollY / 2) {
			dy = maxScrollY - scrollY;
			scroller.startScroll(0, scrollY, 0, dy, computeDuration(scrollY));
		} else {
			dy = -scrollY;
			scroller.startScroll(0, scrollY, 0, dy, computeDuration(scrollY));
		}
		invalidate();
	}

	/**
	 * Jumps at once without animation, and the listener is still notified through scrollTo.
	 */
	public void scrollToTop() {
		scrollTo(0, 0);
	}

	/**
	 * Twice the distance from maxScrollY in milliseconds, capped at 600; scrollY 0 with maxScrollY
	 * 500 gives 600.
	 */
	private int computeDuration(int scrollY) {
		return Math.min(Math.abs(scrollY - maxScrollY) * 2, MAX_DURATION);
	}

	/**
	 * Tells whether a drag step stays within 0..maxScrollY. A step that would overshoot clamps to
	 * the nearer bound itself and returns false; for example, scrollY 10 with dy 25 calls
	 * scrollTo(0, 0).
	 */
	private boolean canScrollBy(int dy) {
		final int scrollY = getScrollY();
		if (dy > 0) {
			if (scrollY <= 0) {
				return false;
			} else if (dy - scrollY > 0) {
				scrollTo(0, 0);
				return false;
			}
		} else {
			if (scrollY >= maxScrollY) {
				return false;
			} else if (scrollY - dy > maxScrollY) {
				scrollTo(0, maxScrollY);
				return false;
			}
		}
		return true;
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			// Created on the first event of a gesture and freed on up or cancel, so each gesture
			// starts with a fresh tracker.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * 判断手指下方的子view能否在dy方向上滑动，ViewGroup会递归判断其子view
	 * @param v 子view
	 * @param x 手指的坐标
	 * @param y
	 * @param dy 手指移动的距离
	 * @return true表示子view可以滑动
	 */
	protected boolean canScrollChild(View v, int x, int y, int dy) {
		// Only ListView and ScrollView leaves can return true; any other ViewGroup is searched
		// through the children under the point.
		if (v instanceof ListView) {
			return canScrollListView((ListView) v, dy);
		} else if (v instanceof ScrollView) {
			return canScrollScrollView((ScrollView) v, dy);
		} else if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int childCount = group.getChildCount();
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			// 倒序，优先判断上层的子view
			for (int i = childCount - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (isPointInView(child, x, y, scrollX, scrollY)) {
					// Converts the point into the child's coordinates by adding this group's
					// scroll and subtracting the child's offset.
					if (canScrollChild(child, x + scrollX - child.getLeft(), y + scrollY - child.getTop(), dy)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断手指坐标是否落在子view的范围内
	 * @param child 子view对象
	 * @param x 手指的x坐标
	 * @param y 手指的y坐标
	 * @param scrollX 滑动x的距离
	 * @param scrollY 滑动y的距离
	 * @return true or false
	 */
	private boolean isPointInView(View child, int x, int y, int scrollX, int scrollY) {
		// 1,手指在该childView的左边缘之外 2,手指超出该childView的右边缘 3,手指在该childView的上边缘之外 4,手指超出该childView的下边缘
		return !((x + scrollX < child.getLeft()) || (x + scrollX >= child.getRight()) || (y + scrollY < child.getTop()) || (y + scrollY >= child
				.getBottom()));
	}

	/**
	 * 判断scrollView开不开始滑行
	 * @param scrollView
	 * @param dy
	 * @return
	 */
	private boolean canScrollScrollView(ScrollView scrollView, int dy) {
		// A downward move needs the inner view scrolled below its top; an upward move needs this
		// layout at maxScrollY, whatever the inner view's position.
		final int scrollY = scrollView.getScrollY();
		if (dy > 0) {
			if (scrollY <= 0) {
				return false;
			}
		} else {
			if (getScrollY() < maxScrollY) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断ListView滑动到了底部还是滑动到了顶部
	 * @param listView
	 * @param dy
	 * @return
	 */
	private boolean canScrollListView(ListView listView, int dy) {
		// A downward move while this layout is scrolled gives true if the first visible row's top
		// is above the list's top, or if the list shows no rows; in every other case the result is
		// whether this layout is at maxScrollY.
		boolean canScroll = true;
		if (dy > 0) {
			if (getScrollY() != 0) {
				View childAt = listView.getChildAt(0);
				if (childAt != null) {
					if (childAt.getTop() < 0) {
						canScroll = true;
					}
					canScroll = childAt.getTop() < 0;
				}
			} else {
				if (getScrollY() >= maxScrollY) {
					canScroll = true;
				}
				canScroll = getScrollY() >= maxScrollY;
			}
		} else {
			if (getScrollY() < maxScrollY) {
				canScroll = true;
			}
			canScroll = getScrollY() >= maxScrollY;
		}
		return canScroll;
	}

	/**
	 * 设置滑动监听
	 * @param l
	 */
	public void setOnScrollListener(OnScrollListener l) {
		// Passing null stops notifications.
		scrollListener = l;
	}

	/**
	 * onScroll may fire with the same scrollY more than once, because scrollTo notifies even when
	 * the offset does not change.
	 */
	public interface OnScrollListener {

		/**
		 * scrollY变化时进行回调
		 * @param scrollY 当前的scrollY数据
		 * @param allExposed 是否已滑动到最大位置
		 */
		public void onScroll(int scrollY, final boolean allExposed);
	}
}
