/*
 * Broadcasts screen events to every registered ScreenEventListener in registration order, and none
 * of these events can be consumed. Each method loops over a copy of the observer list. A listener
 * that removes itself during a callback therefore does not disturb the loop, and the change
 * applies from the next dispatch.
 */
package com.quavivex.android.greader.app;

import java.util.ArrayList;

public class ScreenEventDispatcher extends ObserverList<ScreenEventListener> implements ScreenEventSource {

	@Override
	public void addListener(ScreenEventListener listener) {
		addObserver(listener);
	}

	@Override
	public void removeListener(ScreenEventListener listener) {
		removeObserver(listener);
	}

	@Override
	public void dispatchTitleBarVisibilityChanged(boolean visibility) {
		for(ScreenEventListener listener : new ArrayList<ScreenEventListener>(getObservers())){
			listener.onTitleBarVisibilityChanged(visibility);
		}
	}

	@Override
	public void dispatchBottomBarVisibilityChanged(boolean visibility) {
		for(ScreenEventListener listener : new ArrayList<ScreenEventListener>(getObservers())){
			listener.onBottomBarVisibilityChanged(visibility);
		}
	}

	@Override
	public void dispatchDestroyView() {
		for(ScreenEventListener listener : new ArrayList<ScreenEventListener>(getObservers())){
			listener.onDestroyView();
		}
	}

	@Override
	public void dispatchResume() {
		for(ScreenEventListener listener : new ArrayList<ScreenEventListener>(getObservers())){
			listener.onResume();
		}
	}

}
