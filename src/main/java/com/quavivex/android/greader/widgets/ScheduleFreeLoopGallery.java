/*
 * Gallery that advances itself by calling next() every interval milliseconds while it is attached
 * to a window. Attaching posts the first step through the view's handler, each step reposts itself
 * unless the view has been detached, and detaching removes any pending step.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.TimerTask;

/**  
 * 自动循环滚动的画廊  
 */
public class ScheduleFreeLoopGallery extends FreeLoopGallery {

	/** 默认滚动时间(毫秒) */
	private static final long DEFAULT_INTERVAL = 5000;

	/**
	 * Set on detach so that a step already running does not post another one.
	 */
	private boolean detached;
	/** 自动滚动时间间隔(毫秒) */
	private long interval = DEFAULT_INTERVAL;

	public ScheduleFreeLoopGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScheduleFreeLoopGallery(Context context) {
		super(context);
	}

	/**
	 * 初始化方法 
	 * @param context
	 */
	@Override
	protected void init(Context context) {
		super.init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		postDelayed(autoScrollTask, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Posted through the view's handler as a plain Runnable; only its run() is used, not a Timer.
	 */
	private Runnable autoScrollTask = new TimerTask() {
		@Override
		public void run() {
			next();
			if (!detached) {
				postDelayed(autoScrollTask, interval);
			}
		}
	};
}
