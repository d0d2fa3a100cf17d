/*
 * Reports reading progress to a lottery activity on the server. init loads the activity config on
 * a background thread and, only if an activity id comes back, creates a main-looper Handler;
 * without that Handler the article and audio timers never start. Articles and audio chapters are
 * timed: a Runnable is posted with a delay of the ratio in seconds and removed if reading stops
 * first. Books are counted by page turns instead. uploadRatio sends a record and, when the server
 * reports a positive count, passes the first activity entry through the Handler to the listener on
 * the main thread. clear drops config, Handler and listener and resets all counters.
 */
package com.quavivex.android.greader.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ActivityListResponse;
import com.quavivex.android.greader.net.response.ActivityStatistics;
import com.quavivex.android.greader.net.response.LotteryInfo;

/**
 * 抽奖活动计时管理
 */
public class LuckyActionManager {
	private static final String TAG = LuckyActionManager.class.getSimpleName();

	private static LuckyActionManager instance;

	private ActivityStatistics luckyActionInfo;
	private Handler handler;
	private String bookId;
	private String audioId;
	private String audioChapterId;
	private String articleId;
	private int bookReadCount;
	private boolean bookRatioTriggered;
	private RatioListener listener;

	public LuckyActionManager() {
		resetState();
	}

	/**
	 * Empty strings rather than null let the equals checks below run without null tests.
	 */
	private void resetState() {
		bookId = "";
		audioId = "";
		audioChapterId = "";
		articleId = "";
		bookReadCount = 0;
		bookRatioTriggered = false;
	}

	public static synchronized LuckyActionManager getInstance() {
		if (instance == null) {
			instance = new LuckyActionManager();
		}
		return instance;
	}

	/**
	 * 初始化抽奖信息
	 */
	public void init() {
		LogUtil.v("TAG", "init lucky action info");
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				try {
					luckyActionInfo = GreaderApiClient.getInstance().getActivityConfig();
					if (luckyActionInfo != null && luckyActionInfo.getActivityId() != null) {
						// The Handler is bound to the main looper, so the listener always runs on
						// the UI thread.
						handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								if (msg != null && msg.obj != null) {
									LotteryInfo info = (LotteryInfo) msg.obj;
									if (listener != null) {
										listener.onRatioReached(info.getActivityId(), info);
									}
								}
								return false;
							}
						});
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 清除抽奖信息
	 */
	public void clear() {
		resetState();
		handler = null;
		luckyActionInfo = null;
		listener = null;
		LogUtil.v(TAG, "lucky action clear");
	}

	/**
	 * 开始阅读文章
	 * @param articleId 文章ID
	 */
	public void startArticleRatio(String articleId) {
		if (luckyActionInfo != null && luckyActionInfo.getArticleRatio() != null && !TextUtils.isEmpty(articleId) && handler != null) {
			LogUtil.v(TAG, "start article ratio：" + articleId);
			// Restarting the same article does not restart its timer. Once the timer fires,
			// articleId stays set, so the same article can only fire again after
			// finishArticleRatio or after another article.
			if (!this.articleId.equals(articleId)) {
				this.articleId = articleId;
				handler.removeCallbacks(articleRatioRunnable);
				// The ratio is in seconds; an articleRatio of 30 posts the runnable 30000 ms
				// later.
				handler.postDelayed(articleRatioRunnable, Integer.parseInt(luckyActionInfo.getArticleRatio().toString())* 1000);
			}
		}
	}

	/**
	 * 停止阅读文章
	 */
	public void finishArticleRatio() {
		if (luckyActionInfo != null && !TextUtils.isEmpty(articleId)) {
			LogUtil.v(TAG, "finish article ratio");
			this.articleId = "";
			// Removing the pending runnable before it fires means no record is uploaded for this
			// article.
			handler.removeCallbacks(articleRatioRunnable);
		}
	}

	/**
	 * 开始阅读听书
	 * @param audioId 听书ID
	 * @param audioChapterId 听书章节ID
	 */
	public void startAudioRatio(String audioId, String audioChapterId) {
		if (luckyActionInfo != null && luckyActionInfo.getAudioRatio() != null && !TextUtils.isEmpty(audioId)
				&& !TextUtils.isEmpty(audioChapterId) && handler != null) {
			LogUtil.v(TAG, "start audio ratio：" + audioId);
			// A change of either the audio id or the chapter restarts the timer.
			if (!this.audioId.equals(audioId) || !this.audioChapterId.equals(audioChapterId)) {
				this.audioId = audioId;
				this.audioChapterId = audioChapterId;
				handler.removeCallbacks(audioRatioRunnable);
				handler.postDelayed(audioRatioRunnable, Integer.parseInt(luckyActionInfo.getAudioRatio().toString())* 1000);
			}
		}
	}

	/**
	 * 停止阅读听书
	 */
	public void finishAudioRatio() {
		if (luckyActionInfo != null && !TextUtils.isEmpty(audioId) && !TextUtils.isEmpty(audioChapterId)) {
			LogUtil.v(TAG, "finish audio ratio");
			this.audioId = "";
			this.audioChapterId = "";
			handler.removeCallbacks(audioRatioRunnable);
		}
	}

	/**
	 * 开始阅读图书
	 * @param bookId 图书ID
	 * @param readCount 阅读书页的次数(非页码)
	 */
	public void startBookRatio(String bookId, int readCount) {
		if (luckyActionInfo != null && luckyActionInfo.getBookRatio() != null && !TextUtils.isEmpty(bookId)
				&& readCount >= 0) {
			LogUtil.v(TAG, "start book ratio：" + bookId);
			// Only calls for the same book add to the count; the first call for a new book resets
			// it to zero without adding its readCount. Example with bookRatio 3: ("b", 2) gives 0,
			// ("b", 2) gives 2, ("b", 1) gives 3 and uploads once.
			if (this.bookId.equals(bookId)) {
				bookReadCount += readCount;
			} else {
				bookReadCount = 0;
				bookRatioTriggered = true;
			}
			this.bookId = bookId;
			// Setting bookRatioTriggered to false below makes the upload happen once per book
			// until another book or finishBookRatio resets it.
			if (bookRatioTriggered && bookReadCount >= luckyActionInfo.getBookRatio().intValue()) {
				bookRatioTriggered = false;
				uploadRatio(this.bookId, 3, null);
			}
		}
	}

	/**
	 * 停止阅读图书
	 */
	public void finishBookRatio() {
		if (luckyActionInfo != null && !TextUtils.isEmpty(bookId)) {
			LogUtil.v(TAG, "finish book ratio");
			this.bookId = "";
			bookReadCount = 0;
			bookRatioTriggered = false;
		}
	}

	private void uploadRatio(final String resourceId, final int ratioType, final String chapterId) {
		LogUtil.v(TAG, "upload ratio：" + ratioType);
		ThreadFactory.createTerminableThread(new Runnable() {

			@Override
			public void run() {
				try {
					ActivityListResponse res = GreaderApiClient
							.getInstance().saveUserActivityReadRecord(
									AccountManager.getInstance()
											.getCurrentUserId(), resourceId,
									ratioType, chapterId);
					if (res != null && res.getCount() != null
							&& Integer.parseInt(res.getCount().toString()) > 0) {
						Message msg = new Message();
						// Only the first activity entry is forwarded to the listener.
						msg.obj = res.getActivityList().get(0);
						// The field is read once, so a clear() between this null check and
						// sendMessage cannot make the send use null.
						Handler currentHandler = handler;
						if (currentHandler != null) {
							currentHandler.sendMessage(msg);
						}
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Runnable articleRatioRunnable = new Runnable() {

		@Override
		public void run() {
			// articleId is read when the timer fires, which is the article that scheduled it,
			// since a change of article removes the old runnable.
			uploadRatio(articleId, 1, null);
		}
	};

	private Runnable audioRatioRunnable = new Runnable() {

		@Override
		public void run() {
			// Chapter id is sent only for audio; article and book uploads pass null.
			uploadRatio(audioId, 2, audioChapterId);
		}
	};

	public RatioListener getListener() {
		return listener;
	}

	public void setListener(RatioListener listener) {
		this.listener = listener;
	}

	public interface RatioListener {
		/**
		 * Invoked through the main-looper Handler with the activity id and lottery entry from the
		 * first item of the server response.
		 */
		void onRatioReached(int activityId, LotteryInfo lotteryInfo);
	}
}
