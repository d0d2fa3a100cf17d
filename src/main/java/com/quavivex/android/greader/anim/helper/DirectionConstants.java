/*
 * Direction codes that PresetAnimations.directionAnimation switches on; any other value falls to
 * its default case.
 */
package com.quavivex.android.greader.anim.helper;

/**
 * 方向定义表
 */
public interface DirectionConstants {

	final static int DIRECTION_LEFT = 1;
	final static int DIRECTION_RIGHT = 2;
	final static int DIRECTION_TOP = 3;
	final static int DIRECTION_BOTTOM = 4;
}
