/*
 * Clips the ImageView's drawing to a circle that is rebuilt whenever the view changes size. It
 * forces centerCrop so the image covers the padded area before clipping.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle centred in the view (head
 * portraits). The image fills the view as with centerCrop.
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
		// The radius is half the smaller padded side, e.g. 100×80 with 10 px padding gives an
		// 80×60 area, centre (50, 40) and radius 30. Negative radii from oversized padding become
		// 0.
		float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
		clipPath.addCircle(cx, cy, Math.max(radius, 0), Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Restoring the saved state keeps the clip from affecting whatever draws afterwards.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
