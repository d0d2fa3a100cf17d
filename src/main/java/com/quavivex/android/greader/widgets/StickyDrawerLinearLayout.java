/*
 * Extends LinearLayout so that its touch, scroll and measure steps also feed one
 * StickyDrawerScroller built in the constructor. Touch goes to the scroller only when the
 * superclass does not consume it, and each scrollBy or scrollTo reports to the scroller afterward.
 * Once a laid-out size is seen, measuring is fixed to that size, with the anchor's top offset
 * added to the height.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivex.android.greader.utils.StickyDrawerScroller;

/**
 * 向上有个粘性的滑动抽屉视图
 */
public class StickyDrawerLinearLayout extends LinearLayout {

	private StickyDrawerScroller scroller;
	//用于固定的锚点视图ID. 该ID必须是该父视图的子视图
	private int anchorViewId;

	public StickyDrawerLinearLayout(Context context,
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
		// The scroller's handleTouch runs only when the superclass returned false, because of the
		// short-circuit order.
		return super.onTouchEvent(event) || scroller.handleTouch(this, event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) || scroller.interceptTouchEvent(this, ev);
	}

	private Integer cachedWidth, cachedHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: a cached 1080x800 size with an anchor offset of 200 measures exactly 1080x1000.
		if(cachedWidth != null && cachedHeight != null){
			super.onMeasure(
				MeasureSpec.makeMeasureSpec(cachedWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(cachedHeight + scroller.getAnchorOffset(), MeasureSpec.EXACTLY)
			);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// getWidth and getHeight come from the last layout, so the first measure caches
			// nothing; anchorViewId must be set before the pass that caches.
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
		scroller.checkScrollBounds(this, x, y);
	}

	@Override
	public void computeScroll() {
		// Each frame's scroll computation is handed to the scroller alone.
		scroller.computeScroll(this);
	}
}
