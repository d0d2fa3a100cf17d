package com.quavivex.android.greader.ui.reader.widgets;

import com.quavivex.lereader.core.text.style.PlayerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 朗读状态：the read-aloud player of the book reader and whether its panel is up. There is at most
 * one; getInstance() is null while nothing is read aloud. Listeners hear of the play state (0 playing)
 * and of the position in ms.
 */
public class ReaderPopupState {

	private static ReaderPopupState instance;

	private final ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();
	private final TimedMediaPlayer player;
	private boolean prepared;
	private boolean started;

	public static ReaderPopupState getInstance() {
		return instance;
	}

	/**
	 * Starts reading aloud from the narration at url; it becomes the instance.
	 */
	public ReaderPopupState(String url) throws IOException {
		if (instance != null) {
			instance.stop();
		}
		instance = this;
		player = new TimedMediaPlayer() {
			@Override
			protected void notifyState(int state) {
				// the player's own states: 1 stopped, 2 error, 3 completed, 4 paused
				fireStateChange(1);
				if (state != 4) {
					started = false;
				}
			}

			@Override
			protected void onPositionTick(TimedMediaPlayer p) {
				fireProgressChange();
			}
		};
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				setPlaying(true);
			}
		});
		try {
			player.setDataSource(url);
		} catch (IOException e) {
			player.release();
			if (instance == this) {
				instance = null;
			}
			throw e;
		}
		started = true;
		player.prepareAsync();
	}

	public void addPlayerListener(PlayerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	private void fireStateChange(int state) {
		for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
			listener.onPlayStateChange(state, null);
		}
	}

	private void fireProgressChange() {
		for (PlayerListener listener : new ArrayList<PlayerListener>(listeners)) {
			listener.onProgressChange(getCurrentPosition(), getDuration(), null);
		}
	}

	/** the read-aloud panel is up while reading aloud has started */
	public boolean isShowing() {
		return started;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isPlayerActive() {
		return started;
	}

	public boolean canSeek() {
		return prepared;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void setPlaying(boolean playing) {
		if (!prepared) {
			return;
		}
		if (playing) {
			player.start();
			fireStateChange(0);
		} else if (player.isPlaying()) {
			player.pause();
		}
	}

	public void pause() {
		setPlaying(false);
	}

	/** Stops reading aloud; the instance is gone. */
	public void stop() {
		if (prepared) {
			player.stop();
		}
		player.release();
		prepared = false;
		started = false;
		fireStateChange(1);
		if (instance == this) {
			instance = null;
		}
	}

	/** @param position ms */
	public void seekTo(int position) {
		if (prepared) {
			player.seekTo(position);
			player.start();
			fireStateChange(0);
		}
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	/** @return seconds as m:ss, e.g. 125 as "2:05" */
	public static String formatTime(int sec) {
		return String.format(Locale.US, "%d:%02d", sec / 60, sec % 60);
	}
}
