/*
 * Extends RelativeLayout so that its touch, scroll and measure steps also feed one
 * StickyDrawerScroller built in the constructor. Touch reaches the scroller only when the
 * superclass leaves it unconsumed, and every scrollBy or scrollTo is followed by a scroller
 * callback with the same arguments. After a laid-out size appears, measuring uses that cached
 * size, with the anchor's top offset added to the height.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivex.android.greader.utils.StickyDrawerScroller;

/**
 * 向上有个粘性的滑动抽屉视图
 */
public class StickyDrawerRelativeLayout extends RelativeLayout {

	private StickyDrawerScroller scroller;
	//用于固定的锚点视图ID. 该ID必须是该父视图的子视图
	private int anchorViewId;

	public StickyDrawerRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		scroller = new StickyDrawerScroller(context);
	}

	public void setScrollStateListener(StickyDrawerScroller.BoundListener listener) {
		scroller.setListener(listener);
	}
	
	public void setAnchorViewId(int anchorViewId) {
		this.anchorViewId = anchorViewId;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuit order means handleTouch is skipped whenever the superclass already
		// consumed the event.
		return super.onTouchEvent(event) || scroller.handleTouch(this, event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) || scroller.interceptTouchEvent(this, ev);
	}

	private Integer cachedWidth, cachedHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a cached 720x600 size with an anchor offset of 150 measures exactly 720x750.
		if(cachedWidth != null && cachedHeight != null){
			super.onMeasure(
				MeasureSpec.makeMeasureSpec(cachedWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(cachedHeight + scroller.getAnchorOffset(), MeasureSpec.EXACTLY)
			);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Sizes come from the previous layout, so nothing is cached on the first pass; the
			// anchor ID must be set before caching happens.
			if(getWidth() > 0 && getHeight() > 0){
				cachedWidth = getWidth();
				cachedHeight = getHeight();
				View anchorView = findViewById(anchorViewId);
				scroller.setAnchorOffset(anchorView.getTop());
			}
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
		scroller.onContentScrolled(this, x, y);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// The scroller sees the target after the superclass has already moved the view.
		scroller.checkScrollBounds(this, x, y);
	}

	@Override
	public void computeScroll() {
		scroller.computeScroll(this);
	}
}
