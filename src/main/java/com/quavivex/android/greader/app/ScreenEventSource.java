/*
 * Contract for registering screen listeners and broadcasting to all of them the title bar, bottom
 * bar, view-destruction and resume events.
 */
package com.quavivex.android.greader.app;

public interface ScreenEventSource {

	public abstract void addListener(ScreenEventListener listener);
	
	public abstract void removeListener(ScreenEventListener listener);
	
	public abstract void dispatchDestroyView();
	
	public abstract void dispatchResume();
	
	public abstract void dispatchTitleBarVisibilityChanged(boolean visibility);
	
	public abstract void dispatchBottomBarVisibilityChanged(boolean visibility);
}
