/*
 * Draws a vertical wheel whose turning is done by the base class. The finger's y position and y
 * fling speed feed that turning, which keeps currentItem and scrollOffset, and onDraw reads both
 * to place up to seven item texts around the middle, with the current one framed by two lines. The
 * row height comes from the scaled text size. Measuring asks for five rows plus padding and a
 * width that fits the widest item text.
 */
package com.quavivex.android.greader.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * A wheel turned up and down, showing five items with the current one in the middle between two
 * lines; items further from the middle fade.
 */
public class WheelVerticalView extends AbstractWheel {

	/**
	 * Five rows fit in the measured height; onDraw draws one extra row at each side, so a row
	 * sliding in from an edge is already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(16 * scaled);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF333333);
		linePaint.setColor(0xFFCCCCCC);
		// Lines are one dp thick, since density is pixels per dp.
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Each row is 2.4 times the text size; at scaledDensity 2 the text is 32 px and a row is
		// 76 px (76.8 truncated).
		itemHeight = (int) (16 * scaled * 2.4f);
	}

	@Override
	protected float getMotionPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float velocityAlongAxis(VelocityTracker tracker) {
		return tracker.getYVelocity();
	}

	@Override
	protected int getItemSize() {
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for exactly five rows: with 76 px rows and no padding that is 380 px,
		// and resolveSize may give less or more when the parent's spec says so.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int width = getSuggestedMinimumWidth();
		// The width is that of the widest text of all items, so measuring walks the whole adapter;
		// setViewAdapter in the base class calls requestLayout so this runs again.
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = getViewAdapter().getItemText(i);
			width = Math.max(width, (int) textPaint.measureText(text, 0, text.length()));
		}
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
		// half is 3, so rows -3 to 3 around the current item are tried, and those outside the
		// items are skipped.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = getCurrentItem() + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			// scrollOffset shifts every row together; a positive offset moves rows down, bringing
			// earlier items toward the middle.
			float itemCenter = center + i * itemHeight + scrollOffset;
			// Fading grows from nothing at the middle to its floor three rows away: alpha = 255 ×
			// (1 − 0.7 × d), so the middle row gets 255, one row off (d = 1/3) about 195, and
			// three rows off 76.
			float distance = Math.min(1f, Math.abs(itemCenter - center) / (itemHeight * (half)));
			textPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
			CharSequence text = getViewAdapter().getItemText(index);
			// Ascent is negative, so subtracting half of descent plus ascent puts the glyphs'
			// vertical middle on itemCenter.
			float baseline = itemCenter - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, 0, text.length(), x, baseline, textPaint);
		}
	}
}
