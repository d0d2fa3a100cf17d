package com.quavivex.android.greader.permanent;

/**
 * State shared by the screens for the life of the process.
 */
public class SyncState {
	/** Cleared before a list item opens the reader. */
	public boolean readerFlag;
	/** Timed stop of audio playback: 0 never, 1 after the current chapter, else minutes. */
	public int timingValue;
}
