/*
 * Android service that owns one ProseAudioControl and exposes it through an IAudioService binder.
 * The control is created only when a start intent carries SERVICE_NAME as its action, and reused
 * on later starts. Every start with a non-null intent overwrites currentAction. Binder methods
 * reach the control only while the latest action is SERVICE_NAME and the control exists; otherwise
 * they return false, 0 or null. Several binder method names differ from the control call they
 * make, so callers must go by the mapping below. Destroying the service stops the control and
 * drops it.
 */
package com.quavivex.android.greader.ui.reader.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavivex.android.greader.aidl.IAudioService;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.service.AudioServiceManager;

import java.util.List;

/**
 * 散文音频服务
 *
 */
public class ProseAudioService extends Service{

	/**
	 * The action a start intent must carry for the control to be created and for binder calls to
	 * act.
	 */
	public final static String SERVICE_NAME = "com.quavivex.android.greader.reader.ProseAudioService";
	
	private final IBinder binder = new ServiceBinder();
	/**
	 * A later start with a different action cuts binder calls off from an existing control without
	 * stopping it.
	 */
	private String currentAction;
	private ProseAudioControl control;
	
	@Override
	public void onCreate() {		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(control != null){
			// stop resets the player and clears state, but only release unregisters the call
			// listener.
			control.stop();
			control = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			String action = intent.getAction();
			ensureControl(action);
			currentAction = action;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void ensureControl(String action){
		// Creates the control at most once per service instance; repeated starts reuse it.
		if(SERVICE_NAME.equals(action) && control == null){
			this.control = new ProseAudioControl(this);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
		
	private class ServiceBinder extends IAudioService.AudioServiceStub{

		@Override
		public boolean isChapterCached(int chapterIndex) throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return false;
		}

		/**
		 * First pauses the other audio manager when getPlayMode returns 1. Then passes bookId to
		 * control.play as the data source, returning true whenever the control is reachable.
		 */
		@Override
		public boolean isBookDownloaded(String bookId) throws RemoteException {
			if(AudioServiceManager.getInstance(ProseAudioService.this).getPlayMode() == 1){
				AudioServiceManager.getInstance(ProseAudioService.this).pause();
			}
			return SERVICE_NAME.equals(currentAction) && control != null ? control.play(bookId) : false;
		}

		/**
		 * Pauses the control; the result is always false.
		 */
		@Override
		public boolean isPlaying() throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.pause() : false;
		}

		@Override
		public boolean isPaused() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return false;
		}

		@Override
		public boolean isStopped() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return false;
		}

		/**
		 * chapterIndex is passed as a percentage to seekToPercent, whose result is always false.
		 */
		@Override
		public boolean canPlayChapter(int chapterIndex) throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.seekToPercent(chapterIndex) : false;
		}

		@Override
		public void setPlaylist(List<AudioChepterInfo> list, AudioBookInfo book)
				throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
		}

		/**
		 * Returns the control's duration in milliseconds.
		 */
		@Override
		public int getPlayState() throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.getDuration() : 0;
		}

		/**
		 * Returns the control's current position in milliseconds.
		 */
		@Override
		public int getDuration() throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.getCurrentPosition() : 0;
		}

		/**
		 * Stores the value as the control's tag. clearState turns it back to an empty string.
		 */
		@Override
		public void setBookId(String bookId) throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
				control.setSourceTag(bookId);
			}
		}

		@Override
		public String getBookId() throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.getSourceTag() : null;
		}

		/**
		 * Returns the control's ready flag.
		 */
		@Override
		public boolean isBuffering() throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.isReady() : false;
		}

		@Override
		public int getCurrentPosition() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return 0;
		}

		@Override
		public AudioChepterInfo getCurrentChapter() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return null;
		}

		/**
		 * Resets the player only, leaving state unchanged; returns false.
		 */
		@Override
		public boolean isPreparing() throws RemoteException {
			return SERVICE_NAME.equals(currentAction) && control != null ? control.reset() : false;
		}

		@Override
		public List<AudioChepterInfo> getChapterList()
				throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return null;
		}

		@Override
		public void skipToNext() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
		}

		@Override
		public void play() throws RemoteException {
			// Stops the control: the player is reset and state cleared.
			if(SERVICE_NAME.equals(currentAction) && control != null){
				control.stop();
			}
		}

		@Override
		public int getChapterCount() throws RemoteException {
			// Returns the control's state code, from -2 to 2.
			return SERVICE_NAME.equals(currentAction) && control != null ? control.getState() : 0;
		}

		@Override
		public void setBookInfo(String bookId, String bookFile, String bookName, String bookAuthor) throws RemoteException {
		}

		@Override
		public void stop() throws RemoteException {
		}

		@Override
		public String getBookName() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return null;
		}

		@Override
		public void release() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
				// Unregisters call listening, resets the player and broadcasts unprepared. The
				// control stays, so a later isBookDownloaded can play again.
				control.release();
			}		
		}
		
		@Override
		public boolean isServiceActive() throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
			return false;
		}

		@Override
		public void setLooping(boolean looping) throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
		}

		@Override
		public void updatePlaylist(List<AudioChepterInfo> list,
				AudioBookInfo book) throws RemoteException {
			if(SERVICE_NAME.equals(currentAction) && control != null){
			}
		}
		
	}

}
