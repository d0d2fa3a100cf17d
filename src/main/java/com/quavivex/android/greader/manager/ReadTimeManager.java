/*
 * Tracks reading minutes per user, resource and type in the local database and sends the totals to
 * the server. The static methods act on the existing instance under the class lock and do nothing
 * when none exists; getInstance creates the instance and endReading drops it. A type 2 page
 * session and one resource session can be open together and share one Timer that credits minutes
 * every ten minutes. finishReading credits the part of an interval since the last tick and uploads
 * it. Totals are kept per calendar day, and uploaded records are deleted locally once the server
 * accepts them.
 */
package com.quavivex.android.greader.manager;

import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ReadTimeRecordInfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReadTimeManager {
	private static final String TAG = ReadTimeManager.class.getSimpleName();

	private static ReadTimeManager instance;

	/**
	 * Ten minutes, matching MAX_MINUTES_PER_TICK, so each tick credits at most one full interval.
	 */
	private static final long RECORD_INTERVAL_MS = 10 * 60 * 1000;
	private static final int MAX_MINUTES_PER_TICK = 10;

	public static synchronized ReadTimeManager getInstance() {
		if (instance == null) {
			instance = new ReadTimeManager();
		}
		return instance;
	}

	public static void endReading(int resourceType) {
		synchronized (ReadTimeManager.class) {
			if (instance != null) {
				instance.finishReading(resourceType);
				if (instance.timer != null) {
					instance.timer.cancel();
					instance.timer.purge();
				}
			}
			// The next getInstance builds a fresh instance with a new Timer and task.
			instance = null;
		}
	}

	public static void pauseReading(int resourceType) {
		synchronized (ReadTimeManager.class) {
			if (instance != null) {
				instance.finishReading(resourceType);
			}
		}
	}

	public static void startReading(String userId, String resourceId, int resourceType) {
		if (!TextUtils.isEmpty(userId)) {
			synchronized (ReadTimeManager.class) {
				if (instance != null) {
					instance.beginReading(userId, resourceId, resourceType);
				}
			}
		}
	}

	private Timer timer;
	// Periodically stores the minutes read during the last interval.
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			synchronized (ReadTimeManager.class) {
				if (pageReading) {
					if (!readingStarted) {
						// Only the page (type 2) session is open: there is no resource to credit.
					} else if (lastTimeMs != startTime) {
						// Subtracts the minutes between the last tick and the resource start: a
						// resource begun four minutes after the tick gets 10 - 4 = 6 minutes. A
						// resource start before startTime gives more than ten, which the cap
						// brings back to ten.
						int readMinutes = (int) (MAX_MINUTES_PER_TICK - ((lastTimeMs - startTime) / 1000 / 60));
						if (readMinutes >= MAX_MINUTES_PER_TICK) {
							readMinutes = MAX_MINUTES_PER_TICK;
						}

						saveReadTime(resourceId, resourceType, readMinutes, false);
					} else {
						saveReadTime(resourceId, resourceType, MAX_MINUTES_PER_TICK, false);
					}
					saveReadTime(pageId, 2, MAX_MINUTES_PER_TICK, false);
				} else {
					saveReadTime(resourceId, resourceType, MAX_MINUTES_PER_TICK, false);
				}
				// Both are reset so the next tick and finishReading count from this tick.
				startTime = System.currentTimeMillis();
				lastTimeMs = startTime;
			}
		}
	};

	private int resourceType;
	private long startTime;
	private long lastTimeMs;
	private String resourceId;
	private String userId;

	private String pageId;

	private boolean readingStarted = false;
	private boolean pageReading = false;

	private boolean stopped = false;

	private void beginReading(String userId, String resourceId, int resourceType) {
		// Type 2 is tracked as a page, and only the first page start takes effect. Its minutes
		// count from here, even when the timer already runs for a resource.
		if (resourceType == 2) {
			if (!pageReading) {
				pageReading = true;
				pageId = resourceId;
				startTimer(userId, resourceId);
				startTime = System.currentTimeMillis();
			}
		} else {
			this.resourceType = resourceType;
			this.resourceId = resourceId;
			this.lastTimeMs = System.currentTimeMillis();

			if (!readingStarted) {
				readingStarted = true;
				if (!pageReading) {
					startTimer(userId, resourceId);
				}
			}
		}
	}

	private void startTimer(String userId, String resourceId) {
		// userId is set here and never cleared, so the timer starts at most once per instance; the
		// single timerTask could not be scheduled on a second Timer anyway.
		if (this.userId == null && !TextUtils.isEmpty(userId) && !AccountManager.isDefaultUser(userId) && !TextUtils.isEmpty(resourceId)) {
			this.userId = userId;
			stopped = false;
			timer = new Timer();
			timer.schedule(timerTask, RECORD_INTERVAL_MS, RECORD_INTERVAL_MS);
			startTime = System.currentTimeMillis();
			LogUtil.e(TAG, "阅读计时开始");
		} else {
			LogUtil.e(TAG, "阅读未开始");
		}
	}

	private void saveReadTime(String resourceId, int resourceType, int readTime, boolean needUpload) {
		LogUtil.v("--->", "local record read time " + "resourceType = " + resourceType + " readTime = " + readTime);
		// Records are matched on user, resource and type, then limited to those whose create date
		// passes DateUtil.isSameDay against now. Only the first match is updated.
		List<ReadTimeRecordInfo> infos = CommonDBHelper.getInstance().getFindAllData(Selector.from(ReadTimeRecordInfo.class).where(buildWhere(userId, resourceId, resourceType)));
		List<ReadTimeRecordInfo> filterInfos = filterRecordsByDate(infos);
		if (filterInfos != null && filterInfos.size() > 0) {
			ReadTimeRecordInfo info = filterInfos.get(0);
			info.setReadTime(info.getReadTime() + readTime);
			CommonDBHelper.getInstance().updateData(info, WhereBuilder.b("id", "=", info.getId()), "readTime");
			// Type 3 records are also uploaded once the day's total reaches 30 minutes.
			if (needUpload || (resourceType == 3 && info.getReadTime() >= 30)) {
				uploadRecord(info);
			}
		} else {
			ReadTimeRecordInfo info = new ReadTimeRecordInfo();
			info.setUserId(userId);
			info.setResourceId(resourceId);
			info.setResourceType(resourceType);
			info.setReadTime(readTime);
			info.setCreateDate(DateUtil.getCurrentTimeStyle1());
			CommonDBHelper.getInstance().saveBindingIdData(info);
			if (needUpload || (resourceType == 3 && info.getReadTime() >= 30)) {
				uploadRecord(info);
			}
		}
	}

	private void uploadRecord(final ReadTimeRecordInfo info) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					OperationResult result = GreaderApiClient.getInstance().addOrUpdateExperience(info.getUserId(), info.getResourceId(), info.getResourceType(), info.getReadTime());
					// Deleting an accepted record makes the next save that day create a new record
					// starting from zero. After a failure the record stays and keeps adding up.
					if (result != null && result.getResult() > 0 && info.getId() >= 0) {
						CommonDBHelper.getInstance().deleteData(info);
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
		};
		ThreadFactory.createTerminableThread(runnable).start();
	}

	public WhereBuilder buildWhere(String userId, String resourceId, int resourceType) {
		return WhereBuilder.b("userId", "=", userId).and("resourceId", "=", resourceId).and("resourceType", "=", resourceType);
	}

	private List<ReadTimeRecordInfo> filterRecordsByDate(List<ReadTimeRecordInfo> infos) {
		List<ReadTimeRecordInfo> filterInfos = new ArrayList<ReadTimeRecordInfo>();
		if (infos != null && infos.size() > 0) {
			String nowDate = DateUtil.getCurrentTime();
			for (int i = 0; i < infos.size(); ++i) {
				ReadTimeRecordInfo info = infos.get(i);
				if (DateUtil.isSameDay(nowDate, info.getCreateDate())) {
					filterInfos.add(info);
				}
			}
		}
		return filterInfos;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void finishReading(int resourceType) {
		synchronized (ReadTimeManager.class) {
			// Set even when no user is tracked; only startTimer clears it.
			stopped = true;
			// userId is only set once the timer has started, so without it nothing is saved.
			if (!TextUtils.isEmpty(userId)) {
				if (resourceType == 2) {
					pageReading = false;
					// Integer division drops partial minutes, so 9 minutes 59 seconds count as 9.
					int readMinutes = (int) ((System.currentTimeMillis() - startTime) / 1000 / 60);
					saveReadTime(pageId, 2, readMinutes, true);
				} else {
					readingStarted = false;
					if (lastTimeMs != 0) {
						int readMinutes = (int) ((System.currentTimeMillis() - lastTimeMs) / 1000 / 60);
						saveReadTime(this.resourceId, this.resourceType, readMinutes, true);
						// Zeroed so that another finish before the next beginReading does not save
						// the same span twice.
						this.lastTimeMs = 0;
					}
				}

				// The shared timer stops only when neither the page nor the resource session is
				// open.
				if (!pageReading && !readingStarted) {
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
				}
			}
		}
	}
}
