/*
 * Callbacks that ActivityEventSource forwards to its listeners. Returning true from a boolean
 * method claims the event and stops delivery to the listeners registered after this one.
 */
package com.quavivex.android.greader.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public interface ActivityEventListener {

	public abstract void onDestroy();
	
	public abstract void onFullScreenChanged(boolean isFullScreen);
	
	public abstract boolean onBackPressed();
	
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract boolean onCreateOptionsMenu(int featureId, Menu menu);
	
	public abstract boolean onOptionsItemSelected(MenuItem item);

}
