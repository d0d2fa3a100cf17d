/*
 * Moves a container's vertical scroll position between 0 and anchorOffset in response to drags and
 * flings, and reports when it reaches or leaves either end. The host view feeds events to
 * interceptTouchEvent on its intercept path and to handleTouch on its touch path, forwards
 * computeScroll so the OverScroller's fling advances, and calls checkScrollBounds after scroll
 * changes. The two touch methods share the down position, last position, drag flag and velocity
 * tracker, and only interceptTouchEvent records ACTION_DOWN. anchorOffset must be set before any
 * drag or fling, since it is unboxed in the bounds checks.
 */
package com.quavivex.android.greader.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * 粘性滚动条
 *
 */
public class StickyDrawerScroller extends GestureDetector.SimpleOnGestureListener {
	private static final String TAG = StickyDrawerScroller.class.getSimpleName();
	private OverScroller scroller;
	private ScrollEdge scrollEdge;

	private float touchDownY;
	private float touchDownX;
	private float lastTouchY;
	private float lastTouchX;
	private float touchSlop;
	private Integer anchorOffset = null;
	private BoundListener listener;
	/**
	 * Edge flag for checkScrollBounds, so each reach or leave event is reported once rather than
	 * on every scroll.
	 */
	private boolean atBound;
	private boolean isDragging;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	/**
	 * Affects only the value interceptTouchEvent returns; handleTouch still scrolls when called.
	 */
	private boolean enabled = true;

	public interface BoundListener {
		void onReachAnchorEdge();
		void onReachBound();
		void onLeaveBound();
	}

	/**
	 * 支持滚动的边界方向
	 *
	 */
	public enum ScrollEdge {
		VERTICAL_TOP
	}

	public StickyDrawerScroller(Context context) {
		scroller = new OverScroller(context);
		setScrollEdge(null, ScrollEdge.VERTICAL_TOP);
		touchSlop =ViewConfiguration.get(context).getScaledTouchSlop();
		velocityTracker = VelocityTracker.obtain();
		maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setListener(BoundListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置支持滚动的边界
	 *
	 * @param scrollView
	 * @param scrollEdge
	 */
	public void setScrollEdge(View scrollView, ScrollEdge scrollEdge) {
		if (scrollView != null) {
			// Resets the given view to the top before switching the edge; passing null changes
			// only the edge, as the constructor does.
			scrollView.scrollTo(0, 0);
		}
		this.scrollEdge = scrollEdge;
	}

	/**
	 * 当前的滚动边界
	 *
	 * @return
	 */
	public ScrollEdge getScrollEdge() {
		return this.scrollEdge;
	}

	/**
	 * 设置滚动的定位点
	 *
	 * @param offset
	 */
	public void setAnchorOffset(int offset) {
		anchorOffset = offset;
	}

	/**
	 * 当前的定位点
	 *
	 * @return
	 */
	public Integer getAnchorOffset() {
		return anchorOffset;
	}

	/**
	 * 是否拦截触摸事件
	 * <p/>
	 * 只有触发拖动且启用的时候才拦截触摸事件
	 *
	 * @param container
	 * @param event
	 * @return
	 */
	public boolean interceptTouchEvent(View container, final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops a running fling so the finger takes over from the current
				// position.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				velocityTracker.clear();
				velocityTracker.addMovement(event);
				touchDownY = event.getY();
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				velocityTracker.addMovement(event);
				if(!isDragging) {
					boolean isVDrag = isVerticalDrag(event.getX() - touchDownX, event.getY() - touchDownY);
					if (isVDrag) {
						int scrollY = container.getScrollY();
						// With dy the distance from the down point, a drag starts unless the
						// container is at 0 and the finger moves down, or at anchorOffset and it
						// moves up. Example: at scrollY 0, a 20px upward move (dy = -20) starts a
						// drag; a 20px downward move does not, leaving the gesture to the
						// children.
						isDragging = scrollEdge == ScrollEdge.VERTICAL_TOP
							&& (scrollY > 0 || !(event.getY() - touchDownY >= 0))
							&& (scrollY < anchorOffset || !(event.getY() - touchDownY <= 0));
					}
					if (isDragging) {
						lastTouchX = event.getX();
						lastTouchY = event.getY();
					}
				}
				break;
		}
		// Intercepts only while a drag is in progress and the scroller is enabled.
		return !isDragging || !enabled ? false : true;
	}

	private boolean isVerticalDrag(float distanceX, float distanceY) {
		boolean vDrag = scrollEdge == ScrollEdge.VERTICAL_TOP
			&& Math.abs(distanceX) < Math.abs(distanceY)
			&& Math.abs(distanceY) > touchSlop;
		return vDrag;
	}

	private boolean onDrag(View container, float diffX, float diffY) {
		if (scrollEdge == ScrollEdge.VERTICAL_TOP) {
			// 计算滚动偏移量
			scrollContent(container, -diffY);
		}
		return false;
	}
	private void scrollContent(View container, float fY) {
		// Clamps the target to 0..anchorOffset: at scrollY 90 with anchorOffset 100, a step of +30
		// becomes +10; at scrollY 5, a step of -20 becomes -5.
		if (container.getScrollY() + fY <= 0) {
			fY = 0 - container.getScrollY();
		} else if (container.getScrollY() + fY >= anchorOffset) {
			fY = anchorOffset - container.getScrollY();
		}
		container.scrollBy(0, (int) fY);
	}

	public boolean handleTouch(View container, final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				velocityTracker.addMovement(event);
				// Same drag-start test as interceptTouchEvent, for moves that arrive here before a
				// drag has begun.
				if(!isDragging) {
					boolean isVDrag = isVerticalDrag(event.getX() - touchDownX, event.getY() - touchDownY);
					if (isVDrag) {
						int scrollY = container.getScrollY();
						isDragging = scrollEdge == ScrollEdge.VERTICAL_TOP
							&& (scrollY > 0 || !(event.getY() - touchDownY >= 0))
							&& (scrollY < anchorOffset || !(event.getY() - touchDownY <= 0));
					}
					if (isDragging) {
						lastTouchX = event.getX();
						lastTouchY = event.getY();
					}
				}
				if (isDragging) {
					float diffY = event.getY() - lastTouchY;
					onDrag(container,event.getX() - lastTouchX, diffY);
				}
				// The last position is updated on every move, so each drag step uses only the
				// distance since the previous event.
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.addMovement(event);
				if (isDragging) {
					// Velocity in pixels per second, capped at the system maximum; its sign is
					// flipped for the fling because an upward swipe (negative velocity) must raise
					// scrollY.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocity = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocity) > minFlingVelocity) {

						if (scrollEdge == ScrollEdge.VERTICAL_TOP) {
							// The fling is bounded to 0..anchorOffset with no overscroll;
							// invalidate leads to computeScroll, which applies each step.
							scroller.fling(0, container.getScrollY(), 0, -velocity,
												0, 0, 0, anchorOffset);
							container.invalidate();
						}

					}
				}
				velocityTracker.clear();
				// Every up or cancel ends the drag, whether or not a fling started.
				isDragging = false;
				break;
		}
		return false;
	}

	public void onContentScrolled(View container, int dx, int dy) {
	}

	public void checkScrollBounds(final View container, int dx, int dy) {
		// Works only with a listener set; reaching 0 or anchorOffset sets atBound and reports
		// once, with the callback posted to the view's queue instead of running inside the scroll.
		if (!atBound && listener != null) {
			if (scrollEdge == ScrollEdge.VERTICAL_TOP) {
				if (container.getScrollY() <= 0 ) { 
					atBound = true;
					container.post(new Runnable() {

						@Override
						public void run() {
							listener.onReachBound();
						}
					});
				} else if(container.getScrollY() >= anchorOffset) {
					atBound = true;
					container.post(new Runnable() {

						@Override
						public void run() {
							listener.onReachAnchorEdge();
						}
					});
				}
			} 
		} else if (atBound) {
			if (listener != null) {
				// Leaving is reported only once the position is strictly inside the range.
				if (container.getScrollY() > 0 && container.getScrollY() < anchorOffset) {
					atBound = false;
					container.post(new Runnable() {

						@Override
						public void run() {
							listener.onLeaveBound();
						}
					});
				}
			}
		}

	}

	public void computeScroll(View container) {
		if (scroller.computeScrollOffset()) {
			// Each frame applies the fling's current Y and invalidates again until the
			// OverScroller reports it has finished.
			container.scrollTo(0, scroller.getCurrY());
			container.invalidate();
		}
	}
}
