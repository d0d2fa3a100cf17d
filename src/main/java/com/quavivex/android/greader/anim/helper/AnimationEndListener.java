/*
 * Adapts Animation.AnimationListener so that subclasses implement only onAnimationEnd; the start
 * and repeat callbacks do nothing.
 */
package com.quavivex.android.greader.anim.helper;

import android.view.animation.Animation;

/**
 * 只关心动画结束的监听
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public abstract void onAnimationEnd(Animation animation);
}
