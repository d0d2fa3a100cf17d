/*
 * Holds the orientation, single-line flag, spacing, gravity and layout direction read from the
 * FlowLayout styleable attributes. Each value passes through a setter that normalizes it.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivex.android.greader.R;

class LayoutConfiguration {
    private int orientation;
    private boolean singleLine;
    private float spacing;
    private int gravity;
    private int direction;

    public LayoutConfiguration(Context context, AttributeSet attrs) {
        this.orientation = 0;
        this.singleLine = false;
        this.spacing = 0f;
        this.gravity = Gravity.LEFT | Gravity.TOP;
        this.direction = View.LAYOUT_DIRECTION_LTR;
        // The array is recycled in the finally block even when a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            // attribute indices within R.styleable.FlowLayout
            setOrientation(array.getInteger(1, 0));
            setSingleLine(array.getBoolean(3, false));
            setSpacing(array.getFloat(4, 0));
            // A missing gravity attribute reads as 0, which setGravity turns into LEFT | TOP.
            setGravity(array.getInteger(0, 0));
            setDirection(array.getInteger(2, 0));
        } finally {
            array.recycle();
        }
    }

    
    public int getOrientation() {
        return orientation;
    }


    public void setOrientation(int orientation) {
        // Any value other than VERTICAL, such as an unset attribute read as 0, falls back to
        // HORIZONTAL.
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = orientation;
        } else {
            this.orientation = LinearLayout.HORIZONTAL;
        }
    }


    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        // Negative spacing is clamped to 0.
        this.spacing = Math.max(0, spacing);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // Each axis left empty gets a default, so CENTER_VERTICAL alone becomes CENTER_VERTICAL |
        // LEFT.
        if((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        
        this.gravity = gravity;
    }


    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        // Any value other than RTL, including inherit or locale, is stored as LTR.
        if(direction == View.LAYOUT_DIRECTION_RTL) {
            this.direction = direction;
        }else {
            this.direction = View.LAYOUT_DIRECTION_LTR;
        }
    }
    
}
