package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that cuts its text at maxLines with an ellipsis and, once laid out, tells its
 * listener whether the text it was given had to be cut (comment lists show a fold button then).
 */
public class EllipsizingTextView extends TextView {

	public interface OnEllipsizeListener {
		/** @param ellipsized true when the text does not fit in maxLines */
		void onEllipsize(boolean ellipsized, EllipsizingTextView view);
	}

	private OnEllipsizeListener listener;
	private boolean stale = true;

	public EllipsizingTextView(Context context) {
		super(context);
		init();
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setOnEllipsizeListener(OnEllipsizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		stale = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		notifyIfStale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new text of the same size may be drawn again without a new layout pass.
		notifyIfStale();
		super.onDraw(canvas);
	}

	private void notifyIfStale() {
		if (stale && getLayout() != null) {
			stale = false;
			if (listener != null) {
				listener.onEllipsize(isEllipsized(), this);
			}
		}
	}

	/** True when the laid-out text is cut: more lines than maxLines, or an ellipsis in the last line. */
	private boolean isEllipsized() {
		Layout layout = getLayout();
		if (layout == null || layout.getLineCount() == 0) {
			return false;
		}
		int max = getMaxLines();
		if (max > 0 && layout.getLineCount() > max) {
			return true;
		}
		int last = Math.min(layout.getLineCount(), max > 0 ? max : layout.getLineCount()) - 1;
		return layout.getEllipsisCount(last) > 0;
	}
}
