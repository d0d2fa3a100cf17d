/*
 * Turns a score into a label drawable. The level table is fetched from the API once and cached
 * under the instance lock. Each score is matched against the first range that contains it, and the
 * level number picks the drawable, falling back to the xiucai background. getLabelResourceAsync
 * runs the same lookup on a worker thread and delivers the result on the main handler.
 */
package com.quavivex.android.greader.manager;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.UserLevelInfo;

import java.util.List;

public class LabelManager {

	private static LabelManager instance;

	private List<UserLevelInfo> labelInfos;

	public static synchronized LabelManager getInstance() {
		if (instance == null) {
			instance = new LabelManager();
		}
		return instance;
	}

	/**
	 * The listener is called on the main thread. With a null listener the lookup still runs and
	 * may fill the cache.
	 */
	public void getLabelResourceAsync(final Integer labelValue, final OnLabelResultListener listener) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				final int labelResource = getLabelResource(labelValue);
				if (listener != null) {
					MyAndroidApplication.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(labelResource);
						}
					});
				}
			}
		};
		Thread thread = ThreadFactory.createTerminableThread(runnable);
		thread.start();
	}

	public synchronized int getLabelResource(Integer labelValue) {
		if (labelInfos == null) {
			try {
				// On ApiException labelInfos stays null, so the next call tries the request again.
				labelInfos = GreaderApiClient.getInstance().getUserLevelNames();
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
		return resolveLabelResource(labelValue, labelInfos);
	}

	private int resolveLabelResource(Integer labelValue, List<UserLevelInfo> list) {
		int resource = R.drawable.bg_label_xiucai;
		if (labelValue == null) {
			return resource;
		}

		int level = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				// Each range includes its start and excludes its end. With an entry from 100 to
				// 200 at level 3, a score of 150 gives bg_label_tanhua, while 200 does not match
				// it.
				if (labelValue >= list.get(i).getScoreValue() && labelValue < list.get(i).getScoreEnd()) {
					level = list.get(i).getLevel();
					break;
				}
			}

			if (level == 1) {
				resource = R.drawable.bg_label_zhuangyuan;
			} else if (level == 2) {
				resource = R.drawable.bg_label_bangyan;
			} else if (level == 3) {
				resource = R.drawable.bg_label_tanhua;
			} else if (level == 4) {
				resource = R.drawable.bg_label_jinshi;
			} else if (level == 5) {
				resource = R.drawable.bg_label_gongshi;
			} else if (level == 6) {
				resource = R.drawable.bg_label_juren;
			} else if (level == 7) {
				resource = R.drawable.bg_label_xiucai;
			} else {
				resource = R.drawable.bg_label_xiucai;
			}
		} else {
			resource = R.drawable.bg_label_xiucai;
		}
		return resource;
	}

	public interface OnLabelResultListener {
		public void onResult(int resourceId);
	}
}
