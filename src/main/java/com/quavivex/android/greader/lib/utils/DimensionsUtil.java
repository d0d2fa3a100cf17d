/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel by adding 0.5
 * before truncation; for example 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.quavivex.android.greader.lib.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionsUtil {

	public static int dip2px(float dip, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
