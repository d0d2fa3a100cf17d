/*
 * Anything that can be refreshed with a single no-argument call.
 */
package com.quavivex.android.greader.ui.base;

public interface Refreshable
{
	void refresh();
}
