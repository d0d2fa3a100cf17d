/*
 * Callbacks that ScreenEventDispatcher delivers to every listener, with no return value that could
 * stop delivery.
 */
package com.quavivex.android.greader.app;

public interface ScreenEventListener {

	public abstract void onTitleBarVisibilityChanged(boolean visibility);
	
	public abstract void onBottomBarVisibilityChanged(boolean visibility);
	
	public abstract void onDestroyView();
	
	public abstract void onResume();
}
