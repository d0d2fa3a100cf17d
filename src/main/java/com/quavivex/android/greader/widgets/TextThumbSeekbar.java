/*
 * Draws a caller's label centred on the thumb of a stock SeekBar, over its normal drawing.
 * setProgressAndText stores the label and moves the bar; onDraw then finds the thumb's x and
 * centres the text vertically in the view.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose thumb shows a short text, the played time of the audio ("01:30").
 */
public class TextThumbSeekbar extends SeekBar {

	private String thumbText = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();

	public TextThumbSeekbar(Context context) {
		this(context, null);
	}

	public TextThumbSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public TextThumbSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Moves the bar to percent (of max) and puts text on the thumb. */
	public void setProgressAndText(int percent, String text) {
		// A null text becomes "", which onDraw's length check skips.
		thumbText = text == null ? "" : text;
		setProgress(percent);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (thumbText.length() == 0) {
			return;
		}
		float x;
		if (getThumb() != null) {
			// The thumb bounds are relative to the track, which starts at paddingLeft minus the
			// thumb offset, so adding both gives view coordinates.
			x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
		} else {
			int track = getWidth() - getPaddingLeft() - getPaddingRight();
			// Without a thumb, x is the fraction of the track: a 200 px track at progress 30 of
			// max 100 gives paddingLeft + 60. A max of 0 puts the text at paddingLeft and avoids
			// dividing by zero.
			x = getPaddingLeft() + (getMax() > 0 ? track * getProgress() / (float) getMax() : 0);
		}
		textPaint.getTextBounds(thumbText, 0, thumbText.length(), textBounds);
		// Text bounds are measured from the baseline, so their centre is negative: a top of -10
		// and a bottom of 0 give -5. The baseline lands 5 px below the middle, which centres the
		// glyphs.
		float y = getHeight() / 2f - textBounds.exactCenterY();
		canvas.drawText(thumbText, x, y, textPaint);
	}
}
