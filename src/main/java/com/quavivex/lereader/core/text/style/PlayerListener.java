package com.quavivex.lereader.core.text.style;

/**
 * Told of the read-aloud player's state and progress.
 */
public interface PlayerListener {

    /**
     * @param state 0 playing, other values paused or stopped
     * @param text  the text being read, may be null
     */
    void onPlayStateChange(int state, String text);

    /**
     * @param position played time in ms
     * @param max      total time in ms
     */
    void onProgressChange(long position, long max, String text);
}
