/*
 * Returns Android interpolators by name, creating a new instance with the platform defaults on
 * every call. Set one on an animation to shape how its progress runs over the duration. Only
 * cycleInterpolator takes a parameter.
 */
package com.quavivex.android.greader.anim.helper;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 点位移插值器生成辅助器
 */
public class InterpolatorFactory{
	
	public static Interpolator linearInterpolator(){
		return new LinearInterpolator();
	}

	public static Interpolator accelerateInterpolator(){
		return new AccelerateInterpolator();
	}

	public static Interpolator accelerateDecelerateInterpolator(){
		return new AccelerateDecelerateInterpolator();
	}

	/**
	 * Moves slightly backward before going forward, whereas the overshoot variants pass the end
	 * value and then settle back.
	 */
	public static Interpolator anticipateInterpolator(){
		return new AnticipateInterpolator();
	}

	public static Interpolator anticipateOvershootInterpolator(){
		return new AnticipateOvershootInterpolator();
	}

	public static Interpolator bounceInterpolator(){
		return new BounceInterpolator();
	}
	
	/**
	 * count is the number of full wave cycles, so a count of 2 swings the value twice within one
	 * animation.
	 */
	public static Interpolator cycleInterpolator(float count){
		return new CycleInterpolator(count);
	}

	public static Interpolator decelerateInterpolator(){
		return new DecelerateInterpolator();
	}

	public static Interpolator overshootInterpolator(){
		return new OvershootInterpolator();
	}
}
