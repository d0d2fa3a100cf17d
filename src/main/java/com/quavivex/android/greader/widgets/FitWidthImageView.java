/*
 * Measures an image view that, while it holds a drawable, takes the full width offered by its
 * parent and a height matching the drawable's intrinsic aspect ratio; with no drawable it measures
 * as a plain ImageView.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FitWidthImageView extends ImageView {

    public FitWidthImageView(Context context) {
        super(context);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (d != null) {
            // Changes the stored layout params, so later layout passes also request the full
            // parent width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // The spec size is used whatever the mode; under UNSPECIFIED it may be 0, which leaves
            // the width equal to the padding.
            int w = MeasureSpec.getSize(widthMeasureSpec);

            int widthPadding = getPaddingLeft() + getPaddingRight();
            int heightPadding = getPaddingTop() + getPaddingBottom();

            float maxWidth = d.getIntrinsicWidth();
            float maxHeight = d.getIntrinsicHeight();

            // configuring ImageView to correctly scale with given ImageResource
            setAdjustViewBounds(false);

            // height follows the drawable's aspect ratio at the full available width
            int width = Math.max(widthPadding, w);
            // Example: a 200x100 drawable with 600 px available gives a height of 100 / 200 * 600
            // = 300.
            int height = (int) (maxHeight / maxWidth * width);

            // From API 11 both sizes are clamped to the specs: an EXACTLY spec wins, and an
            // AT_MOST spec smaller than the size caps it.
            if (Build.VERSION.SDK_INT >= 11) {
                setMeasuredDimension(
                        resolveSizeAndState(width, widthMeasureSpec, 0),
                        resolveSizeAndState(height, heightMeasureSpec, 0));
            } else {
                setMeasuredDimension(width, height);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int resolveDimension(int size, int measureSpec, int childState) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    size = specSize | MEASURED_STATE_TOO_SMALL;
                }
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }

        return size | (childState & MEASURED_STATE_MASK);
    }
}
