package com.quavivex.android.greader.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh. The first child is the action view (arrow, note, time), kept above the top
 * edge; the second child is the content. When the content is at its top, dragging down pulls the
 * action view out (at half the finger's distance). While the user pulls, the action listener
 * hears onPullOut when the whole action view is out and onPullIn when it goes back under that
 * height; letting go with it fully out calls onSnapToTop (start the refresh), and the layout then
 * either rests with the action view shown (stop in action view enabled, the default) or slides
 * it back. hideActionView() slides it back. The state listener hears onShow/onHide when the
 * action view starts to show and when it is fully hidden again.
 */
public class PullRefreshLayout extends ViewGroup {

	public interface OnActionPullListener {
		/** The action view is fully pulled out. */
		void onPullOut();

		/** The action view went back under its full height while pulling. */
		void onPullIn();

		/** Released while fully pulled out. */
		void onSnapToTop();

		/** Asked before a pull starts. */
		boolean isPullEnabled();
	}

	public interface OnPullStateChangeListener {
		/** The action view starts to show. */
		void onShow();

		/** The action view is fully hidden again. */
		void onHide();
	}

	private static final int ANIM_DURATION = 200;

	private OnActionPullListener actionListener;
	private OnPullStateChangeListener stateListener;
	private boolean stopInActionView = true;
	private int offset;
	private boolean dragging;
	private float downY;
	private float dragStartY;
	private int dragStartOffset;
	private final int touchSlop;
	private ValueAnimator animator;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnActionPullListener(OnActionPullListener listener) {
		actionListener = listener;
	}

	public void setOnPullStateChangeListener(OnPullStateChangeListener listener) {
		stateListener = listener;
	}

	/** Whether a release with the action view fully out leaves it shown. */
	public void setEnableStopInActionView(boolean enable) {
		stopInActionView = enable;
	}

	public boolean isPulledOut() {
		return getChildCount() > 0 && offset >= actionHeight() && offset > 0;
	}

	/** Slides the action view back out of sight. */
	public void hideActionView() {
		animateTo(0);
	}

	private int actionHeight() {
		return getChildAt(0).getMeasuredHeight();
	}

	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (getChildCount() > 0) {
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		View content = content();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			View action = getChildAt(0);
			action.layout(0, offset - action.getMeasuredHeight(), r - l, offset);
		}
		View content = content();
		if (content != null) {
			content.layout(0, offset, r - l, offset + content.getMeasuredHeight());
		}
	}

	private boolean canPull() {
		View content = content();
		if (content == null || content.canScrollVertically(-1)) {
			return false;
		}
		return actionListener == null || actionListener.isPullEnabled();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (!dragging && ((dy > touchSlop && canPull()) || (offset > 0 && Math.abs(dy) > touchSlop))) {
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				float dy = ev.getY() - downY;
				if ((dy > touchSlop && canPull()) || (offset > 0 && Math.abs(dy) > touchSlop)) {
					startDrag(ev.getY());
				}
			}
			if (dragging) {
				int newOffset = Math.max(0, dragStartOffset + (int) ((ev.getY() - dragStartY) / 2));
				int pulledHeight = actionHeight();
				boolean wasOut = offset >= pulledHeight;
				setOffset(newOffset);
				boolean out = offset >= pulledHeight;
				if (actionListener != null && out != wasOut) {
					if (out) {
						actionListener.onPullOut();
					} else {
						actionListener.onPullIn();
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				release();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(float y) {
		dragging = true;
		dragStartY = y;
		dragStartOffset = offset;
		if (animator != null) {
			animator.cancel();
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void release() {
		int pulledHeight = actionHeight();
		if (offset >= pulledHeight && pulledHeight > 0) {
			// The rest position is chosen before the listener runs.
			boolean stop = stopInActionView;
			if (actionListener != null) {
				actionListener.onSnapToTop();
			}
			animateTo(stop ? pulledHeight : 0);
		} else {
			animateTo(0);
		}
	}

	private void animateTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		if (offset == target) {
			return;
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(int newOffset) {
		int old = offset;
		if (newOffset == old) {
			return;
		}
		offset = newOffset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetTopAndBottom(newOffset - old);
		}
		invalidate();
		if (stateListener != null) {
			if (old == 0) {
				stateListener.onShow();
			} else if (newOffset == 0) {
				stateListener.onHide();
			}
		}
	}
}
