/*
 * Draws dotNum circles of 3 dp radius with 6 dp gaps, centred in the view. The dot at curIndex is
 * opaque white and the rest are half-transparent white. setCurIndex ignores indexes outside
 * 0..dotNum-1.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each banner page, with the current page's dot highlighted.
 */
public class DotProgressBar extends View {

	private int dotNum;
	private int curIndex;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	public DotProgressBar(Context context) {
		this(context, null);
	}

	public DotProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 6 * density;
	}

	/** Sets how many dots show; the current index is kept inside the new count. */
	public void setDotNum(int num) {
		// Negative counts become 0, and an index past the new count falls back to the first dot.
		// requestLayout is needed because the measured width depends on the count.
		dotNum = Math.max(num, 0);
		if (curIndex >= dotNum) {
			curIndex = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setCurIndex(int index) {
		if (index >= 0 && index < dotNum) {
			curIndex = index;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width covers all diameters plus the gaps between them, e.g. 5 dots at density 2 give
		// 5×12 + 4×12 = 108 px plus padding.
		int width = (int) (dotNum * radius * 2 + Math.max(dotNum - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = dotNum * radius * 2 + Math.max(dotNum - 1, 0) * gap;
		// The first centre starts half the leftover width in from the left edge, plus one radius.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < dotNum; i++) {
			paint.setColor(i == curIndex ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}
}
