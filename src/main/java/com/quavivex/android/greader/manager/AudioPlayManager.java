/*
 * Starts audio playback for a book detail. If the audio service already holds that book, openBook
 * pauses it or plays it again. Otherwise it finds a chapter list and gives it to the service as a
 * playlist. The list comes from the local cache, from an AudioChapterRequest whose result arrives
 * in onPostLoad, or, when the book has no outSourceId, from one chapter built from the book
 * itself. The chapters and currentBook fields hold the book being loaded and are read later by
 * seekToChapter and onPostLoad.
 */
package com.quavivex.android.greader.manager;

import android.content.Context;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.request.AudioChapterRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.storage.dbase.AudioBookChapterDBHelper;
import com.quavivex.android.greader.storage.dbase.DBAudioChapterInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.AudioBookUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayManager implements HttpRequestTask.LoadListener {
	static Object lock = new Object();
	private Context context;
	private AudioChapterRequest dataLoader;
	private BaseActivity activity;
	private static AudioPlayManager instance;
	private List<AudioChepterInfo> chapters;
	private ResourceDetailResponse currentBook;
	public static final String PLAY_STATE_KEY = "playstate";
	/**
	 * The context is used only on the first call, so later callers get a manager tied to the first
	 * caller's context.
	 */
	public static synchronized AudioPlayManager getInstance(Context context) {
		if (instance == null) {
			instance = new AudioPlayManager(context);
		}
		return instance;
	}
	
	/**
	 * The context must be a BaseActivity or the cast throws ClassCastException. The callback is
	 * registered before any request can start.
	 */
	public AudioPlayManager(Context context) {
		this.context = context;
		activity = (BaseActivity) context;
		dataLoader = new AudioChapterRequest();
		dataLoader.addCallback(this);
		AudioServiceManager.getInstance(this.context.getApplicationContext()).bindService();
	}
	
	
	
	public void openBook(ResourceDetailResponse book) {
		// Always acts on the stored singleton rather than on this object; if none exists yet,
		// nothing happens.
		if (instance != null) {
			instance.switchBook(book);
		}
	}

	private void switchBook(ResourceDetailResponse book) {
		// A match between the service's book title and the source id as a string means this book
		// is already loaded. The play mode then picks the action: -1 or 0 play the chapter at
		// index getState(), 1 pauses, and any other mode does nothing.
		if (AudioServiceManager.getInstance(context).getBookTitle() != null && AudioServiceManager.getInstance(context).getBookTitle().equals(String.valueOf(book.getSourceId()))) {
			switch (AudioServiceManager.getInstance(context).getPlayMode()) {
			case -1:
				AudioServiceManager.getInstance(context).playChapter(AudioServiceManager.getInstance(context).getState());
				break;
			case 0:
				AudioServiceManager.getInstance(context).playChapter(AudioServiceManager.getInstance(context).getState());
				break;
			case 1:
				AudioServiceManager.getInstance(context).pause();
				break;
			default:
				break;
			}
		} else {
			if (currentBook != null) {
				currentBook.setRank(0);
			}
			currentBook = book;
			if (AudioServiceManager.getInstance(context) != null && AudioServiceManager.getInstance(context).getPlayMode() == 1) {
				AudioServiceManager.getInstance(context).isPaused();
			}
			loadChapters(currentBook);
		}
		
	}

	private void loadChapters(ResourceDetailResponse book) {
		// The cache from AudioBookUtil is tried first, and the network request starts only when it
		// returns null.
		if (book.getOutSourceId() != null) {
			AudioServiceManager.getInstance(context).isPaused();
			chapters = AudioBookUtil.getAudioChapters(String.valueOf(book.getSourceId()));
			if (chapters == null) {
				dataLoader.start(new Object[]{book.getOutSourceId()});
			} else {
				// With cached chapters, the latest bookmark of type 2 for the current user picks
				// the starting chapter; without one, playback starts at index 0.
				BookMark bookmark = BookMarkDBHelper.getInstance().getRecentReadBookmark(currentUserId(), String.valueOf(book.getSourceId()), 2);
				if (bookmark != null) {
					seekToChapter(String.valueOf(bookmark.getChapterID()));
				} else {
					AudioBookInfo bookInfo = buildBookInfo(currentBook);
					AudioServiceManager.getInstance(context).setPlaylist(chapters, bookInfo);
					AudioServiceManager.getInstance(context).playChapter(0);
				}
			}
		} else {
			// The book is played as one chapter whose id is its source id, so the seek below lands
			// on index 0. This chapter is saved on the calling thread.
			AudioChepterInfo chapter = new AudioChepterInfo();
			chapter.setChapterTitle(book.getTitle());
			chapter.setChapterAllIndex(String.valueOf(book.getSourceId()));
			chapter.setAudioUrl32(book.getAudioUrl32());
			chapter.setAudioUrl64(book.getAudioUrl64());
			chapter.setAudioUrl128(book.getAudioUrl128());
			chapters = new ArrayList<AudioChepterInfo>();
			chapters.add(chapter);
			saveChapter(chapter,String.valueOf(book.getSourceId()));
			seekToChapter(chapter.getChapterAllIndex());
		}
	}
	
	private void seekToChapter(String chapterId) {
		// Every entry whose id matches sets the playlist and plays that index, so with duplicate
		// ids the last match is played last; with no match nothing plays.
		for (int i = 0; i < chapters.size(); i++) {
			if (chapterId.equals(chapters.get(i).getChapterAllIndex())) {
				AudioBookInfo bookInfo = buildBookInfo(currentBook);
				AudioServiceManager.getInstance(context).setPlaylist(chapters, bookInfo);
				AudioServiceManager.getInstance(context).playChapter(i);
			}
		}
	}

	private AudioBookInfo buildBookInfo(ResourceDetailResponse b) {
		AudioBookInfo bookInfo = new AudioBookInfo();
		bookInfo.setAuthorId(b.getAuthorId());
		bookInfo.setAuthorName(b.getAuthorName());
		bookInfo.setTitle(b.getTitle());
		bookInfo.setOutSourceId(b.getOutSourceId());
		bookInfo.setArticlePic(b.getResourcePic());
		bookInfo.setBookId(b.getSourceId());
		return bookInfo;
	}


	@Override
	public boolean onStartFail(String taskId, String error, Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		return false;
	}

	@Override
	public boolean onFail(Exception e, String taskId, Object... params) {
		return false;
	}

	@Override
	public boolean onPostLoad(Object data, String taskId, boolean isFromCache,
			boolean fromServer, Object... params) {
		boolean ret = false;
		// Only this manager's own request is handled. It returns true for it even when data is
		// null, and false for any other task.
		if (taskId.equals(dataLoader.getTaskId())) {
			if (data != null) {
				// The data must be a List of AudioChepterInfo. Playback of a freshly loaded list
				// always starts at index 0, without a bookmark lookup.
				chapters = (List<AudioChepterInfo>)data;
				AudioBookInfo bookInfo = buildBookInfo(currentBook);
				AudioServiceManager.getInstance(context).setPlaylist(chapters, bookInfo);
				AudioServiceManager.getInstance(context).playChapter(0);
				// The thread uses the chapters and book id taken when it is started. Saving happens
				// after playback has begun.
				final List<AudioChepterInfo> loadedChapters = chapters;
				final String loadedBookId = String.valueOf(currentBook.getSourceId());
				ThreadFactory.createTerminableThread(new Runnable() {
					
					@Override
					public void run() {
						saveChapters(loadedChapters, loadedBookId);
					}
				}).start();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onProgress(String taskId, long fileLength, long readLength,
			boolean countable, Object... params) {
		return false;
	}
	
	/**
	 * Each chapter is converted with DBAudioChapterInfo.getStruct and saved or updated for the
	 * given book id.
	 */
	private void saveChapters(List<AudioChepterInfo> list, String bookId) {
		for (int i = 0; i < list.size(); i++) {
			saveChapter(list.get(i),bookId);
		}
	}
	
	private void saveChapter(AudioChepterInfo chepterInfo ,String bookid) {
		DBAudioChapterInfo audioChapterInfo = DBAudioChapterInfo.getStruct(chepterInfo, bookid);
		AudioBookChapterDBHelper.getInstance().saveOrUpdateChapterInfo(audioChapterInfo);
	}
	
	private String currentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}
	
}
