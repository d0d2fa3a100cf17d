/*
 * Ready-made enter and exit animations built through AnimationFactory with its default duration.
 * Passing in as true gives the entering form, and false gives the leaving one.
 */
package com.quavivex.android.greader.anim.helper;

import android.view.animation.Animation;

/**
 * 预设动画表
 */
public class PresetAnimations {

	/**
	 * Slides fully in from, or out to, the given edge, measured in view-size units. For example,
	 * DIRECTION_LEFT with in true runs X from -1.0 to 0, starting one width off the left edge.
	 */
	public static Animation directionAnimation(int direction, boolean in) {
		Animation anim;
		switch (direction) {
		case DirectionConstants.DIRECTION_LEFT:
			anim = AnimationFactory.translate(
					in ? -1.0f : 0.0f,
					in ? 0.0f : -1.0f,
					0.0f, 0.0f);
			break;
		case DirectionConstants.DIRECTION_RIGHT:
			anim = AnimationFactory.translate(
					in ? 1.0f : 0.0f,
					in ? 0.0f : 1.0f,
					0.0f, 0.0f);
			break;
		case DirectionConstants.DIRECTION_TOP:
			anim = AnimationFactory.translate(
					0.0f, 0.0f,
					in ? -1.0f : 0.0f,
					in ? 0.0f : -1.0f);
			break;
		case DirectionConstants.DIRECTION_BOTTOM:
			anim = AnimationFactory.translate(
					0.0f, 0.0f, 
					in ? 1.0f : 0.0f,
					in ? 0.0f : 1.0f);
			break;
		// An unknown direction gets a zero-distance translation that still lasts the full
		// duration.
		default:
			anim = AnimationFactory.translate(
					0.0f, 0.0f, 
					0.0f, 0.0f);
			break;
		}
		return anim;
	}

	public static Animation fadeAnimation(boolean in) {
		return AnimationFactory.fade(in ? 0.0f : 1.0f,in ? 1.0f : 0.0f);
	}

	public static Animation zoomAnimation(boolean in){
		return AnimationFactory.scale(
				in ? 0.0f : 1.0f, // 初始X轴缩放度
				in ? 1.0f : 0.0f, // 结束X轴缩放度
				in ? 0.0f : 1.0f, // 初始Y轴缩放度
				in ? 1.0f : 0.0f, // 结束Y轴缩放度
				0.5f, 0.5f
				);
	}

	/**
	 * Entering turns from -90 to 0 and leaving turns from 0 to 90, both clockwise about the
	 * centre.
	 */
	public static Animation rotateAnimation(boolean in){
		return AnimationFactory.rotate(
				in ? -90.0f : 0.0f,
				in ? 0.0f : 90.0f,
				0.5f, 0.5f);
	}
}
