/*
 * An xUtils download callback that refreshes whichever list row is attached as userTag. It does
 * this on start, progress, success, failure and cancel alike. userTag is read as a WeakReference,
 * so a row that has been collected is skipped.
 */
package com.quavivex.android.greader.download;

import com.quavivex.android.greader.adapter.AudioDownloadAdapter;
import com.quavivex.android.greader.adapter.MineLoadingAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadCallback extends RequestCallBack<File> {

	private void notifyTagListener() {
		if (userTag != null) {
			// Only these two holder types are recognised; any other referent, or an empty
			// reference, leads to no refresh.
			boolean isAudioDownload = ((WeakReference) userTag).get() instanceof AudioDownloadAdapter.ViewHolder;
			boolean isMineLoading = ((WeakReference) userTag).get() instanceof MineLoadingAdapter.LoadingViewHolder;
			if (isAudioDownload) {
				// get() is called again here and its result null-checked, since the referent can
				// be cleared between calls.
				AudioDownloadAdapter.ViewHolder holder = (AudioDownloadAdapter.ViewHolder) ((WeakReference) userTag).get();
				if (holder != null) {
					holder.refreshStatus();
				}
			} else if(isMineLoading) {
				MineLoadingAdapter.LoadingViewHolder holder = (MineLoadingAdapter.LoadingViewHolder) ((WeakReference) userTag).get();
				if (holder != null) {
					holder.refreshViews();
				}
			}
		}
	}

	@Override
	public void onStart() {
		notifyTagListener();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		notifyTagListener();
	}

	@Override
	public void onSuccess(ResponseInfo<File> arg0) {
		notifyTagListener();
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		notifyTagListener();
	}

	@Override
	public void onCancelled() {
		notifyTagListener();
	}

}
