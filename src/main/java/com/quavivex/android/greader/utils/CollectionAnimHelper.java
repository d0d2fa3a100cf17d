/*
 * Plays a one-shot collect or uncollect effect on a view: type 1 shows a static collected icon,
 * any other type shows a frame animation, and the loaded view animation reveals the view while it
 * runs and hides it when it ends.
 */
package com.quavivex.android.greader.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quavivex.android.greader.R;

/**
 * 收藏动画效果
 *
 */
public class CollectionAnimHelper {

    public static void playCollectAnimation(final Context context, final int type, final View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.collection_anim);
        // The cancel drawable is loaded only for types other than 1 and must be an animation-list
        // drawable, or the cast throws ClassCastException.
        AnimationDrawable canceDDrawable = type == 1 ? null : (AnimationDrawable) context.getResources()
                .getDrawable(R.drawable.collection_cance_anim);
        if (type == 1)
            view.setBackground(context.getResources()
                    .getDrawable(R.drawable.icon_collect_click));
        else
            view.setBackground(canceDDrawable);
        // Held in a final local so the listener starts and stops the same frame animation that was
        // set as the background.
        final AnimationDrawable finalCanceDDrawable = canceDDrawable;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                if (finalCanceDDrawable != null) {
                    finalCanceDDrawable.start();
                }
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.clearAnimation();
                if (finalCanceDDrawable != null) {
                    finalCanceDDrawable.stop();
                }
                // Hidden at the end, so the view shows only for the animation's length.
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(animation);

    }
}
