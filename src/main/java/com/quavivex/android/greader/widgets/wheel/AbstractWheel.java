package com.quavivex.android.greader.widgets.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items turned by dragging; the item in the middle is the current one. When the finger
 * lifts, the wheel runs on with the fling and comes to rest on the nearest item. Scrolling
 * listeners hear when a turn starts and when the wheel has come to rest. A subclass gives the
 * direction (the finger's position along the wheel and the size of an item) and draws.
 */
public abstract class AbstractWheel extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** Pixels the items are moved from their rest position; positive brings earlier items in. */
	protected int scrollOffset;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private boolean scrolling;
	private float downPos;
	private float lastPos;
	private VelocityTracker velocityTracker;
	private ValueAnimator animator;
	private final int touchSlop;

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The finger's position along the wheel's axis. */
	protected abstract float getMotionPosition(MotionEvent event);

	/** The size of one item along the wheel's axis, in pixels. */
	protected abstract int getItemSize();

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/** Sets the items; the current item stays if the new items have it, else the first is current. */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		if (currentItem >= getItemsCount()) {
			currentItem = 0;
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index (kept inside the items) the current item at once. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		currentItem = Math.max(0, Math.min(index, count - 1));
		scrollOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float pos = getMotionPosition(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (animator != null) {
				animator.cancel();
			}
			downPos = pos;
			lastPos = pos;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(pos - downPos) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				scrollBy((int) (pos - lastPos));
			}
			lastPos = pos;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float velocity = 0;
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				velocityTracker.computeCurrentVelocity(1000);
				velocity = getItemSize() == 0 ? 0 : velocityAlongAxis(velocityTracker);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			if (scrolling) {
				settle(velocity);
			}
			break;
		}
		return true;
	}

	/** The fling speed along the wheel's axis, pixels a second. */
	protected abstract float velocityAlongAxis(VelocityTracker tracker);

	/** Moves the items by delta pixels; the current item follows whichever item crosses the middle. */
	private void scrollBy(int delta) {
		int itemSize = getItemSize();
		if (itemSize <= 0) {
			return;
		}
		int count = getItemsCount();
		scrollOffset += delta;
		int shift = Math.round((float) scrollOffset / itemSize);
		int target = Math.max(0, Math.min(currentItem - shift, count - 1));
		scrollOffset -= (currentItem - target) * itemSize;
		currentItem = target;
		// At either end the wheel gives at most half an item.
		if (currentItem == 0) {
			scrollOffset = Math.min(scrollOffset, itemSize / 2);
		}
		if (currentItem == count - 1) {
			scrollOffset = Math.max(scrollOffset, -itemSize / 2);
		}
		invalidate();
	}

	/** Runs on with the fling and comes to rest on an item. */
	private void settle(float velocity) {
		int itemSize = getItemSize();
		int count = getItemsCount();
		float projected = scrollOffset + velocity * 0.2f;
		int target = currentItem - Math.round(projected / itemSize);
		target = Math.max(0, Math.min(target, count - 1));
		int distance = (currentItem - target) * itemSize - scrollOffset;
		animator = ValueAnimator.ofInt(0, distance);
		animator.setDuration(Math.min(600, 150 + Math.abs(distance)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private int done;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				scrollBy(value - done);
				done = value;
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				// A new touch took the wheel over; the turn goes on.
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					finishScrolling();
				}
			}
		});
		animator.start();
	}

	private void finishScrolling() {
		scrollOffset = 0;
		scrolling = false;
		invalidate();
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingFinished(this);
		}
	}
}
