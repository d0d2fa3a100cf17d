/*
 * Shows or hides a view, optionally with a fade from PresetAnimations, so that it ends VISIBLE or
 * GONE. A null view is ignored.
 */
package com.quavivex.android.greader.anim;

import android.view.View;
import android.view.animation.Animation;

import com.quavivex.android.greader.anim.helper.AnimationEndListener;
import com.quavivex.android.greader.anim.helper.PresetAnimations;

/**
 * 动画辅助类
 * 用于给View添加显示隐藏的渐变动画效果
 */
public class ViewAnimator {

	public static void show(View view, boolean withAnim) {
		if (view == null) {
			return;
		}
		// The view is made visible before the fade starts so that the animation has something to
		// draw. On the plain path, setAnimation(null) drops any animation already attached.
		view.setVisibility(View.VISIBLE);
		if (withAnim) {
			view.startAnimation(PresetAnimations.fadeAnimation(true));
		} else {
			view.setAnimation(null);
		}
	}

	public static void hide(View view, boolean withAnim) {
		if (view == null) {
			return;
		}
		if (withAnim) {
			Animation anim = PresetAnimations.fadeAnimation(false);
			// GONE is set only when the fade-out ends, so the view stays on screen while it fades.
			anim.setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (view == null) {
						return;
					}
					view.setAnimation(null);
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(anim);
		} else {
			view.setAnimation(null);
			view.setVisibility(View.GONE);
		}
	}
}
