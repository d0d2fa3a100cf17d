/*
 * Builds a centered indeterminate spinner inside a frame, optionally over a background image, and
 * keeps its frame animation running only while the view is attached and visible. Each constructor
 * adds the same progress drawable with no background. The lifecycle callbacks reach that drawable
 * through the soft reference that is set when it is added.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavivex.android.greader.R;

import java.lang.ref.SoftReference;

/** 
 * An indeterminate progress view whose content is made of 
 * an optional static background image, and a moving progress bar.
 *
 * The progress drawable is kept through a soft reference; its
 * animation is stopped when the view is detached or hidden and
 * restarted when it is attached or shown again.
 */
public class IndeterminateProgress extends FrameLayout {
	
	/**
	 * Set only when a progress drawable is added; every use checks for null and for a cleared
	 * reference, then acts only on an AnimationDrawable.
	 */
	private SoftReference<Drawable> drawableRef; 

	public IndeterminateProgress(Context context) {
		super(context);
		setupProgress();
	}

	public IndeterminateProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupProgress();
	}

	public IndeterminateProgress(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupProgress();
	}
	
	private void setupProgress() {
		addProgressViews(R.drawable.progress_medium_white, 0);
	}
	
	/**
	 * A resource id of 0 skips that layer.
	 */
	private void addProgressViews(int resId, int bgResId) {
		Context ctx = getContext();
		// progress views
		LayoutParams params;
		// Added before the progress bar, so the frame draws it underneath the bar.
		if (bgResId != 0) {
			params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(ctx);
			imageView.setBackgroundResource(bgResId);
			params.gravity = Gravity.CENTER;
			addView(imageView, params);
		}
		if (resId != 0) {
			params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			// Inflated without a parent; the layout params passed to addView set its size and
			// centering.
			ProgressBar progress = (ProgressBar) LayoutInflater.from(ctx)
					.inflate(R.layout.indeterminate_progress_bar, null);
	        Drawable d = getContext().getResources().getDrawable(resId);
	        progress.setIndeterminateDrawable(d);
	        addView(progress, params);
	        drawableRef = new SoftReference<Drawable>(d);
		}
	}
	
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
        // Calling setVisible with restart true starts the frame animation again from its first
        // frame.
        if(drawableRef != null && drawableRef.get() instanceof AnimationDrawable) {
            ((AnimationDrawable) drawableRef.get()).setVisible(true, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(drawableRef != null && drawableRef.get() instanceof AnimationDrawable) {
            ((AnimationDrawable) drawableRef.get()).stop();
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(drawableRef != null && drawableRef.get() instanceof AnimationDrawable) {
            // Both INVISIBLE and GONE stop the animation; the change may come from an ancestor,
            // passed as changedView.
            if(visibility != VISIBLE) {
                ((AnimationDrawable) drawableRef.get()).stop();
            } else {
                ((AnimationDrawable) drawableRef.get()).setVisible(true, true);
            }
        }
    }
	
}
