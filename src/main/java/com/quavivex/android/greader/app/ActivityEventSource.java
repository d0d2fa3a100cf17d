/*
 * Contract for registering listeners and dispatching activity events to them, implemented by
 * ActivityEventDispatcher. Each boolean dispatch returns true when some listener handled the
 * event, and false otherwise, including when none is registered.
 */
package com.quavivex.android.greader.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public interface ActivityEventSource {

	public abstract void addListener(ActivityEventListener listener);

	public abstract void removeListener(ActivityEventListener listener);

	public abstract void dispatchFullScreenChanged(boolean isFullScreen);
	
	public abstract void dispatchDestroy();

	public abstract boolean dispatchBackPressed();
	
	public abstract boolean dispatchActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract boolean dispatchCreateOptionsMenu(int featureId, Menu menu);
	
	public abstract boolean dispatchOptionsItemSelected(MenuItem item);

}
