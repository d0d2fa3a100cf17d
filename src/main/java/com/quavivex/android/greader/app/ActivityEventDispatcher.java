/*
 * Fans activity callbacks out to the ActivityEventListener objects kept in the inherited
 * ObserverList. Boolean events go to listeners in registration order and stop at the first one
 * that returns true, and the method then returns true. Void events reach every listener. Each
 * dispatch loops over a copy of the list, so a listener added or removed during a callback only
 * affects later dispatches.
 */
package com.quavivex.android.greader.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public class ActivityEventDispatcher extends ObserverList<ActivityEventListener> implements ActivityEventSource{

	@Override
	public void addListener(ActivityEventListener listener) {
		addObserver(listener);
	}

	@Override
	public void removeListener(ActivityEventListener listener) {
		removeObserver(listener);
	}

	/**
	 * Returns false when no listener is registered or none claims the menu. Once one returns true,
	 * the listeners after it are not called.
	 */
	@Override
	public boolean dispatchCreateOptionsMenu(int featureId, Menu menu) {
		for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(getObservers())) {
			if(listener.onCreateOptionsMenu(featureId, menu)){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchOptionsItemSelected(MenuItem item) {
		for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(getObservers())) {
			if(listener.onOptionsItemSelected(item)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispatchFullScreenChanged(boolean isFullScreen) {
		// This event cannot be consumed, so every listener is called whatever the others do.
		for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(getObservers())) {
			listener.onFullScreenChanged(isFullScreen);
		}
	}

	@Override
	public void dispatchDestroy() {
        for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(getObservers())) {
            listener.onDestroy();
        }
	}

	@Override
	public boolean dispatchBackPressed() {
		for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(getObservers())) {
			if(listener.onBackPressed()){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityEventListener listener : new ArrayList<ActivityEventListener>(getObservers())) {
			if(listener.onActivityResult(requestCode, resultCode, data)){
				return true;
			}
		}
		return false;
	}

}
