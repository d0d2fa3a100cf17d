/*
 * Shows a fixed introduction screen: onCreate sets the title from a string resource, binds the
 * views and hides the floating ball, and newContentView supplies the layout. No request is
 * registered with this listener here.
 */
package com.quavivex.android.greader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class AudioIntroduceActivity extends BaseActivity implements HttpRequestTask.LoadListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftText(getString(R.string.audio_introduce));
		ViewUtils.inject(this);
		mFloatBallIV.setVisibility(View.GONE);
	}
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.audio_introduce_layout, null);
	}
	/**
	 * All five LoadListener callbacks report the event as unhandled by returning false.
	 */
	@Override
	public boolean onStartFail(String msg, String taskId, Object... params) {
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
	public boolean onPostLoad(Object ret, String taskId, boolean isCache,
			boolean isUpdate, Object... params) {
		return false;
	}
	@Override
	public boolean onProgress(String taskId, long p1, long p2, boolean isDone,
			Object... params) {
		return false;
	}

}
