package com.quavivex.android.greader.update;

/**
 * Told when the download of a new version has ended.
 */
public interface UpdateCallback {
	void onDownloadFinished(boolean success);
}
