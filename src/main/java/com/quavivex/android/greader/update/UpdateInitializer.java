package com.quavivex.android.greader.update;

import android.content.Context;

/**
 * Prepares the update manager at the application's start.
 */
public class UpdateInitializer {
	public static void init(Context context) {
		UpdateManager.getInstance().init(context.getApplicationContext());
	}
}
