/*
 * Measures each visible child, breaks the children into lines along the main axis (width for
 * HORIZONTAL, height for VERTICAL), and records each child's line and offset in its LayoutParams.
 * onLayout then reads those values plus the per-line sizes kept in this object, so it relies on
 * onMeasure having run over the same children. Gravity positions each line separately along the
 * main axis, and positions the whole block of lines along the cross axis.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out one after another and wraps to a new line when the next child does not
 * fit. orientation HORIZONTAL fills rows, VERTICAL fills columns; spacing is the gap between
 * children and between lines; gravity places the lines inside the layout; direction RTL mirrors
 * the rows. singleLine never wraps.
 */
public class FlowLayout extends ViewGroup {

	private final LayoutConfiguration config;
	/**
	 * There is one entry per line, indexed like LayoutParams.line, holding the line's length along
	 * the main axis and its thickness across it.
	 */
	private final List<Integer> lineLengths = new ArrayList<Integer>();
	private final List<Integer> lineThicknesses = new ArrayList<Integer>();

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		config = new LayoutConfiguration(context, attrs);
	}

	private boolean horizontal() {
		return config.getOrientation() == LinearLayout.HORIZONTAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = horizontal();
		int spacing = (int) config.getSpacing();
		int mainSpec = horizontal ? widthMeasureSpec : heightMeasureSpec;
		int mainPadding = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		int crossPadding = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
		int available = MeasureSpec.getSize(mainSpec) - mainPadding;
		// With an UNSPECIFIED main spec there is no size to wrap against, so everything stays on
		// one line.
		boolean wrap = !config.isSingleLine() && MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED;

		lineLengths.clear();
		lineThicknesses.clear();
		int lineLength = 0;
		int lineThickness = 0;
		int line = 0;
		int lineCount = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are measured against the parent's full specs, with no used space deducted.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childMain = horizontal ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
					: child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			int childCross = horizontal ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
					: child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			if (lineCount > 0 && wrap && lineLength + spacing + childMain > available) {
				lineLengths.add(lineLength);
				lineThicknesses.add(lineThickness);
				line++;
				lineLength = 0;
				lineThickness = 0;
				lineCount = 0;
			}
			if (lineCount > 0) {
				lineLength += spacing;
			}
			lp.line = line;
			lp.mainPos = lineLength;
			lineLength += childMain;
			// Thickness is that of the largest child across the axis, margins included.
			lineThickness = Math.max(lineThickness, childCross);
			lineCount++;
		}
		// Closes the last line; with no visible children the lists stay empty and the content size
		// is 0.
		if (lineCount > 0) {
			lineLengths.add(lineLength);
			lineThicknesses.add(lineThickness);
		}

		int contentMain = 0;
		int contentCross = 0;
		for (int i = 0; i < lineLengths.size(); i++) {
			contentMain = Math.max(contentMain, lineLengths.get(i));
			contentCross += lineThicknesses.get(i) + (i > 0 ? spacing : 0);
		}
		int width = horizontal ? contentMain + mainPadding : contentCross + crossPadding;
		int height = horizontal ? contentCross + crossPadding : contentMain + mainPadding;
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean horizontal = horizontal();
		int spacing = (int) config.getSpacing();
		int gravity = config.getGravity();
		boolean rtl = config.getDirection() == View.LAYOUT_DIRECTION_RTL;
		int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
		int innerHeight = b - t - getPaddingTop() - getPaddingBottom();

		// Holds the cross start of each line, e.g. thicknesses 30 and 20 with spacing 10 give
		// starts 0 and 40.
		int contentCross = 0;
		int[] lineStarts = new int[lineThicknesses.size()];
		for (int i = 0; i < lineThicknesses.size(); i++) {
			contentCross += i > 0 ? spacing : 0;
			lineStarts[i] = contentCross;
			contentCross += lineThicknesses.get(i);
		}
		int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int crossFree = (horizontal ? innerHeight : innerWidth) - contentCross;
		// For rows, vertical gravity places the block of lines; for columns, horizontal gravity
		// does.
		int crossOffset = offsetFor(horizontal ? vGravity : hGravity, crossFree, horizontal);

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Free space is taken per line, so under centring each line is centred by its own
			// length.
			int mainFree = (horizontal ? innerWidth : innerHeight) - lineLengths.get(lp.line);
			int mainOffset = offsetFor(horizontal ? hGravity : vGravity, mainFree, !horizontal);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int x;
			int y;
			if (horizontal) {
				x = mainOffset + lp.mainPos + lp.leftMargin;
				y = crossOffset + lineStarts[lp.line] + lp.topMargin;
				// Mirroring works in inner coordinates, e.g. innerWidth 200, x 10 and width 50
				// give 140; padding is added only afterwards.
				if (rtl) {
					x = innerWidth - x - childWidth;
				}
			} else {
				y = mainOffset + lp.mainPos + lp.topMargin;
				x = crossOffset + lineStarts[lp.line] + lp.leftMargin;
				if (rtl) {
					x = innerWidth - x - childWidth;
				}
			}
			x += getPaddingLeft();
			y += getPaddingTop();
			child.layout(x, y, x + childWidth, y + childHeight);
		}
	}

	/** Offset of free space for one axis; vertical tells which gravity constants apply. */
	private static int offsetFor(int axisGravity, int free, boolean vertical) {
		// When content overflows, it starts at the leading edge instead of being shifted to a
		// negative offset.
		if (free <= 0) {
			return 0;
		}
		if (vertical) {
			// Only exact matches count; any other value, including TOP and LEFT, yields 0.
			if (axisGravity == Gravity.CENTER_VERTICAL) {
				return free / 2;
			}
			return axisGravity == Gravity.BOTTOM ? free : 0;
		}
		if (axisGravity == Gravity.CENTER_HORIZONTAL) {
			return free / 2;
		}
		return axisGravity == Gravity.RIGHT ? free : 0;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Children with other params get them converted by generateLayoutParams, which keeps
		// margins when the source has them, so the casts in onMeasure and onLayout hold.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * line and mainPos are overwritten on each measure pass, so values set anywhere else do not
	 * last.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		/** Line index and position along the line, worked out in onMeasure. */
		int line;
		int mainPos;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
