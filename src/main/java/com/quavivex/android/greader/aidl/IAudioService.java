package com.quavivex.android.greader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;

import java.util.List;

/**
 * Binder interface of the audio services (AudioService and ProseAudioService). The names are the
 * ones the services and their managers pair up; what each call does is given by the service that
 * implements it. Both services run in the app's own process, so the binder handed to
 * onServiceConnected is the service's AudioServiceStub itself and calls are made on it directly.
 */
public interface IAudioService extends IInterface {

	void setPlaylist(List<AudioChepterInfo> audioList, AudioBookInfo audioBookInfo) throws RemoteException;

	void updatePlaylist(List<AudioChepterInfo> audioList, AudioBookInfo audioBookInfo) throws RemoteException;

	boolean isChapterCached(int chapterIndex) throws RemoteException;

	boolean isBookDownloaded(String bookId) throws RemoteException;

	boolean isPlaying() throws RemoteException;

	boolean isPaused() throws RemoteException;

	boolean isStopped() throws RemoteException;

	boolean isPreparing() throws RemoteException;

	boolean isBuffering() throws RemoteException;

	boolean canPlayChapter(int position) throws RemoteException;

	String getBookId() throws RemoteException;

	void setBookId(String bookId) throws RemoteException;

	String getBookName() throws RemoteException;

	int getPlayState() throws RemoteException;

	int getCurrentPosition() throws RemoteException;

	int getDuration() throws RemoteException;

	int getChapterCount() throws RemoteException;

	void play() throws RemoteException;

	void release() throws RemoteException;

	void stop() throws RemoteException;

	void skipToNext() throws RemoteException;

	List<AudioChepterInfo> getChapterList() throws RemoteException;

	AudioChepterInfo getCurrentChapter() throws RemoteException;

	void setBookInfo(String bookTitle, String chepterTitle, String audioId, String chapterId) throws RemoteException;

	boolean isServiceActive() throws RemoteException;

	void setLooping(boolean looping) throws RemoteException;

	/**
	 * The service side: a Binder that registers itself under DESCRIPTOR, so that asInterface
	 * finds it again through queryLocalInterface.
	 */
	abstract class AudioServiceStub extends Binder implements IAudioService {

		public static final String DESCRIPTOR = "com.quavivex.android.greader.aidl.IAudioService";

		public AudioServiceStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the service's stub for the binder of onServiceConnected, or null when the binder
		 * is null or holds no IAudioService.
		 */
		public static IAudioService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IAudioService) {
				return (IAudioService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
