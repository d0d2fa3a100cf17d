/*
 * Builds Android translate, fade, scale and rotate animations and sets a duration on each.
 * Overloads without a duration use the platform's config_longAnimTime, read through the
 * BaseApplication instance. The shorter overloads fill in RELATIVE_TO_SELF and delegate to the
 * fullest overload, which creates the animation. Because of that default, positions and pivots are
 * fractions of the view's own size.
 */
package com.quavivex.android.greader.anim.helper;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.quavivex.android.greader.app.BaseApplication;

/**
 * 点动画生成辅助器
 */
public class AnimationFactory {
	
	private static Context getContext(){
		return BaseApplication.getInstance();
	}
	
	/**
	 * The duration is read on every call, so each default-duration animation needs the application
	 * instance to exist.
	 */
	private static int getAnimDuration(){
		return getContext().getResources().getInteger(android.R.integer.config_longAnimTime);
	}
	
	/**
	 * anim is an animation resource id, and it is loaded with the application context.
	 */
	public static Animation loadAnimation(int anim){
		return AnimationUtils.loadAnimation(getContext(), anim);
	}
	
	public static Animation translate(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		return translate(getAnimDuration(), fromXDelta, toXDelta, fromYDelta, toYDelta);
	}
	
	/**
	 * With RELATIVE_TO_SELF, a delta of -1.0 moves the view one full width to the left, or one
	 * full height up.
	 */
	public static Animation translate(int Duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		return translate(Animation.RELATIVE_TO_SELF, Duration, fromXDelta, toXDelta, fromYDelta, toYDelta);
	}

	/**
	 * The same type is used for all four deltas, so both axes share one unit.
	 */
	public static Animation translate(int type, int Duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		TranslateAnimation anim = new TranslateAnimation(type, fromXDelta, type, toXDelta, type, fromYDelta, type, toYDelta);
		anim.setDuration(Duration);
		return anim;
	}

	public static Animation fade(float fromAlpha, float toAlpha) {
		return fade(getAnimDuration(), fromAlpha, toAlpha);
	}
	
	public static Animation fade(int Duration, float fromAlpha, float toAlpha) {
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(Duration);
		return anim;
	}

	public static Animation scale(float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY) {
		return scale(getAnimDuration(), fromX, toX, fromY, toY, pivotX, pivotY);
	}
	
	/**
	 * Pivots are fractions of the view's size, so 0.5, 0.5 scales about its centre.
	 */
	public static Animation scale(int Duration, float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY) {
		return scale(Duration, fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
	}

	public static Animation scale(int Duration, float fromX, float toX, float fromY, float toY,
			 int pivotXType,float pivotX, int pivotYType,float pivotY) {
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotX, pivotYType, pivotY);
		anim.setDuration(Duration);
		return anim;
	}

	public static Animation rotate(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		return rotate(getAnimDuration(), fromDegrees, toDegrees, pivotX, pivotY);
	}
	
	/**
	 * Pivots work as they do for scale. Degrees grow clockwise, so going from 0 to 90 is a quarter
	 * turn clockwise.
	 */
	public static Animation rotate(int Duration,float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		return rotate(Duration, fromDegrees, toDegrees,Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
	}
	
	public static Animation rotate(int Duration,float fromDegrees, float toDegrees,int pivotXType, float pivotX, int pivotYType, float pivotY) {
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,pivotXType, pivotX, pivotYType, pivotY);
		anim.setDuration(Duration);
		return anim;
	}
}
