/*
 * Gives app code a process-wide entry point to AudioService over its IAudioService binder.
 * bindService must be called first; service stays null until onServiceConnected runs
 * asynchronously, and until then each wrapper returns its fallback (false, 0, -1 or null) or does
 * nothing. Every wrapper makes one binder call and maps a RemoteException to that same fallback.
 * Wrapper names follow neither the binder nor AudioControl names, so the chain through both is
 * noted on each method. release and unbindService both unbind and stop the service.
 */
package com.quavivex.android.greader.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavivex.android.greader.aidl.IAudioService;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;

import java.util.List;

public class AudioServiceManager {

	/**
	 * Set only by onServiceConnected; neither onServiceDisconnected nor release resets it.
	 */
	public IAudioService service;
	private ServiceConnection conn;
	private Context ctx;
	private static AudioServiceManager instance;

	/**
	 * Locks on the class so only one instance is created; the first caller's context is kept and
	 * later context arguments are ignored.
	 */
	public static AudioServiceManager getInstance(Context context) {
		synchronized (AudioServiceManager.class) {
			if (instance == null) {
				instance = new AudioServiceManager(context);
			}
			return instance;
		}
	}
	
	public AudioServiceManager(Context context) {
		// The application context is kept so the long-lived singleton holds no Activity.
		ctx = context.getApplicationContext();
		initConnection();
	}

	private void initConnection() {
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only logs.
				System.out.println("disconn");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				System.out.println("conn");
				// asInterface yields the binder proxy that every wrapper method calls.
				AudioServiceManager.this.service = IAudioService.AudioServiceStub
						.asInterface(service);
			}
		};
	}

	public void bindService() {
		Intent intent = new Intent(ctx, AudioService.class);
		// BIND_AUTO_CREATE creates the service if needed; the result arrives later through conn.
		ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		// Android's unbindService throws IllegalArgumentException when conn is not currently
		// bound.
		ctx.unbindService(conn);
		ctx.stopService(new Intent(ctx, AudioService.class));
	}

	public boolean playChapter(int chapterIndex) {
		if (service != null) {
			try {
				// Goes through isChapterCached, which may stop the player manager and then calls
				// togglePlay with this index.
				return service.isChapterCached(chapterIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean playUrl(String url) {
		if (service != null) {
			try {
				// The binder ignores the argument and returns false whenever it is connected.
				return service.isBookDownloaded(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean pause() {
		if (service != null) {
			try {
				// pause runs pauseIfPlaying through isPlaying; play below runs playPrevious
				// through isPaused and playNext runs playNext through isStopped.
				return service.isPlaying();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean play() {
		if (service != null) {
			try {
				return service.isPaused();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean playNext() {
		if (service != null) {
			try {
				return service.isStopped();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public int getProgress() {
		if (service != null) {
			try {
				// Returns AudioControl's position, reached through the binder's getDuration.
				return service.getDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public boolean setProgress(int progress) {
		if (service != null) {
			try {
				// The progress value reaches seekToPercent through canPlayChapter.
				return service.canPlayChapter(progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public int getState() {
		if (service != null) {
			try {
				// getState returns the chapter index; getDuration below returns AudioControl's
				// duration through getPlayState.
				return service.getCurrentPosition();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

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

	public int getPlayMode() {
		if (service != null) {
			try {
				// Returns AudioControl's getPlayState through getChapterCount; -1 marks no
				// connection.
				return service.getChapterCount();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public boolean isPaused() {
		if (service != null) {
			try {
				// Runs resetPlayer through isPreparing; a RemoteException is ignored without
				// logging.
				return service.isPreparing();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public void release() {
		if (service != null) {
			try {
				// The binder's play releases AudioControl, removes the notification and stops the
				// service, before this side unbinds and stops it too.
				service.play();
			} catch (RemoteException e) {
			}
		}
		if (conn != null) {
			ctx.unbindService(conn);
		}
		ctx.stopService(new Intent(ctx, AudioService.class));
	}

	public void stopPlayback() {
		if (service != null) {
			try {
				// Reaches AudioControl.scheduleAutoStop through skipToNext.
				service.skipToNext();
			} catch (RemoteException e) {
			}
		}
	}

	public String getBookTitle() {
		if (service != null) {
			try {
				// Returns AudioControl's book id; getCurrentBookId below returns its book name.
				return service.getBookId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public AudioChepterInfo getCurrentChapter() {
		if (service != null) {
			try {
				return service.getCurrentChapter();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setPlaylist(List<AudioChepterInfo> audioList,
			AudioBookInfo audioBookInfo) {
		// A null list is dropped here before IPC; appendPlaylist has no such check.
		if (audioList == null) {
			return;
		}
		if (service != null) {
			try {
				service.setPlaylist(audioList, audioBookInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public List<AudioChepterInfo> getChapterList() {
		if (service != null) {
			try {
				return service.getChapterList();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean isStarted() {
		if (service != null) {
			try {
				// Returns AudioControl.isPrepared through isBuffering.
				return service.isBuffering();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void showNotification(String bookTitle, String chepterTitle,
			String AUDIO_ID, String CHAPTET_ID) {
		if (service != null) {
			try {
				// Makes the service post its notification and enter the foreground.
				service.setBookInfo(bookTitle, chepterTitle, AUDIO_ID,
						CHAPTET_ID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelNotification() {
		if (service != null) {
			try {
				service.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCurrentBookId() {
		if (service != null) {
			try {
				return service.getBookName();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void resume() {
		if (service != null) {
			try {
				// Runs AudioControl.stopAndReset through the binder's release.
				service.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isPlayingAudio() {
		if (service != null) {
			try {
				// Returns AudioControl.isOffline through isServiceActive.
				return service.isServiceActive();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Declares RemoteException but catches and logs it inside.
	 */
	public void setLooping(boolean isOffline) throws RemoteException {
		if (service != null) {
			try {
				service.setLooping(isOffline);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void appendPlaylist(List<AudioChepterInfo> audioList,
			AudioBookInfo audioBookInfo) {
		if (service != null) {
			try {
				// Passes both arguments to AudioControl.updatePlaylist.
				service.updatePlaylist(audioList, audioBookInfo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
