package com.quavivex.android.greader.ui.reader.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavivex.android.greader.aidl.IAudioService;

/**
 * Client of ProseAudioService, the narration player of the prose reader. Its calls go through the
 * service's binder, whose methods map to the player by position (see ProseAudioService):
 * isBookDownloaded plays, isPlaying pauses, canPlayChapter seeks, getPlayState is the duration,
 * getDuration the position, getChapterCount the state, play stops, release stops and reports it,
 * setBookId/getBookId keep the id of the article played. Until the service is bound every call
 * returns a default (false, 0, state -2 unknown).
 */
public class AudioPlayerManager {

	/** State of the player when it is not bound: unknown. */
	private static final int STATE_UNKNOWN = -2;

	private static AudioPlayerManager instance;

	private IAudioService service;
	private boolean bound;
	private String playId;
	private final ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IAudioService.AudioServiceStub.asInterface(binder);
			if (playId != null) {
				try {
					service.setBookId(playId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public static synchronized AudioPlayerManager getInstance() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	private Intent serviceIntent(Context context) {
		Intent intent = new Intent(context, ProseAudioService.class);
		// The service makes its player only for this action.
		intent.setAction(ProseAudioService.SERVICE_NAME);
		return intent;
	}

	public void startService(Context context) {
		context.startService(serviceIntent(context));
	}

	/** Binding is asynchronous: calls made before it completes return their defaults. */
	public void bindService(Context context) {
		Context app = context.getApplicationContext();
		bound = app.bindService(serviceIntent(app), conn, Context.BIND_AUTO_CREATE);
	}

	public void unbindService(Context context) {
		if (bound) {
			bound = false;
			context.getApplicationContext().unbindService(conn);
		}
		service = null;
	}

	public void stopService(Context context) {
		context.stopService(serviceIntent(context));
	}

	/** Plays the narration at url (or resumes it when paused). */
	public boolean play(String url) {
		if (service != null) {
			try {
				return service.isBookDownloaded(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void pause() {
		if (service != null) {
			try {
				service.isPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** Seeks to a percentage (0..100) of the narration. */
	public void seekTo(int percent) {
		if (service != null) {
			try {
				service.canPlayChapter(percent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** In milliseconds. */
	public int getCurrentPosition() {
		if (service != null) {
			try {
				return service.getDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/** In milliseconds. */
	public int getDuration() {
		if (service != null) {
			try {
				return service.getPlayState();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/** -2 unknown, -1 error, 0 paused, 1 playing, 2 preparing. */
	public int getPlayState() {
		if (service != null) {
			try {
				return service.getChapterCount();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return STATE_UNKNOWN;
	}

	public int getState() {
		return getPlayState();
	}

	/** The id of the article whose narration is played. */
	public void setPlayId(String playId) {
		this.playId = playId;
		if (service != null) {
			try {
				service.setBookId(playId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPlayId() {
		if (service != null) {
			try {
				return service.getBookId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return playId;
	}

	/** The article id of the narration played (the float ball reopens that article). */
	public String getPlayUrl() {
		return getPlayId();
	}

	/** Stops the narration quietly; the next play loads its source again. */
	public void reset() {
		if (service != null) {
			try {
				service.play();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** Stops the narration and tells the screens (another player takes over). */
	public void stop() {
		if (service != null) {
			try {
				service.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
