/*
 * Callback for a load that reports either a string result or a failure message.
 */
package com.quavivex.android.greader.ui.base;

public interface DataCallback {

	void onDataLoaded(String result);

	void onDataFailed(String msg);
}
