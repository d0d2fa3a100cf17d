/*
 * Anything that can be finished with a single no-argument call.
 */
package com.quavivex.android.greader.ui.base;

public interface Finishable
{
	void finish();
}
