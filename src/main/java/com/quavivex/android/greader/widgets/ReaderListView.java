/*
 * ListView that is measured against a very large AT_MOST height, so it reports the full height of
 * all its rows instead of being capped at its parent's height.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ReaderListView extends ListView {

	public ReaderListView(Context context) {
		super(context);
	}

	public ReaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size within the bits MeasureSpec uses for size, since
		// its top two bits hold the mode.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
