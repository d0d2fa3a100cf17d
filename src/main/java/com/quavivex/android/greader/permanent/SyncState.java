package com.quavivex.android.greader.permanent;

/**
 * State shared by the screens for the life of the process.
 */
public class SyncState {
	/**
	 * Whether the home screen's continue-reading bar is showing; cleared when a list opens a reader,
	 * so that the bar is filled again on return.
	 */
	public boolean readerFlag;
	/** Timed stop of audio playback: 0 never, 1 after the current chapter, else minutes. */
	public int timingValue;
}
