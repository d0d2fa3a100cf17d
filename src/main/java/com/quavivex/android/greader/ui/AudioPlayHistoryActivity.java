/*
 * Lists the current user's play history and opens a book from it. onCreate shows the loading view;
 * initData then attaches an empty PlayHistoryAdapter and starts a BookShelfStatusRequest for the
 * account's current user id. onPostLoad hides the loading view and, for that task, appends the
 * returned VisitHistoryInfo items. Tapping a row opens AudioBookInfoActivity at that item's object
 * id and chapter id.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.PlayHistoryAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.request.BookShelfStatusRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class AudioPlayHistoryActivity extends BaseActivity implements HttpRequestTask.LoadListener {

	/**
	 * Hides Activity.RESULT_OK (-1) whenever the bare name is used inside this class, so it reads
	 * as 10 here.
	 */
	public static final int RESULT_OK = 10;

	public static final String START = "START";
	public static final String COUNT = "COUNT";
	public static final String USER_ID = "USER_ID";
	public static final String AUDIO_ID = "AUDIO_ID";
	public static final String CHAPTET_ID = "CHAPTET_ID";

	@ViewInject(R.id.audio_play_history_lv) private ListView play_history_lv;
	PlayHistoryAdapter mPlayHistoryAdapter;
	private BookShelfStatusRequest mPlayHistoryModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftText(getString(R.string.audio_play_history));
		ViewUtils.inject(this);
		// The loading view is shown before the request starts and is hidden by onStartFail, onFail
		// or onPostLoad.
		showLoadView();
		initData();
		mFloatBallIV.setVisibility(View.GONE);
	}

	public static void open(Activity activity) {
		Intent intent = new Intent(activity, AudioPlayHistoryActivity.class);
		// Started for a result with request code 100.
		activity.startActivityForResult(intent, 100);
	}

	private void initData() {
		mPlayHistoryAdapter = new PlayHistoryAdapter(this);
		// The adapter is attached empty before the request starts, so items added later appear
		// once it is notified.
		play_history_lv.setAdapter(mPlayHistoryAdapter);
		mPlayHistoryModel = new BookShelfStatusRequest();
		mPlayHistoryModel.addCallback(this);
		String currentUserId = AccountManager.getInstance().getCurrentUserId();
		mPlayHistoryModel.start(currentUserId);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.audio_play_history_layout, null);
	}

	@OnItemClick(value = R.id.audio_play_history_lv)
	public void listViewOnItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The list's position is used directly as the adapter index.
		VisitHistoryInfo info =  mPlayHistoryAdapter.getHistoryItem(position);
		AudioBookInfoActivity.open(_this, info.getObjId(), info.getChapterId());
	}

	@Override
	public boolean onStartFail(String msg, String taskId, Object... params) {
		hideLoadView();
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		return false;
	}

	@Override
	public boolean onFail(Exception e, String taskId, Object... params) {
		hideLoadView();
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onPostLoad(Object ret, String taskId, boolean isSuccess,boolean isUpdate, Object... params) {
		// Hidden before any check, so unsuccessful or unrelated results also clear the loading
		// view.
		hideLoadView();
		boolean handled = false;
		// Items are added only when the third argument is true and the task id matches this
		// screen's request.
		if (isSuccess) {
			if (taskId.equals(mPlayHistoryModel.getTaskId())) {
				mPlayHistoryAdapter.addItems((ArrayList<VisitHistoryInfo>) ret);
				mPlayHistoryAdapter.notifyDataSetChanged();
			}
		}
		// handled is never set, so this returns false in every case.
		return handled;
	}

	@Override
	public boolean onProgress(String taskId, long p1, long p2, boolean isDone,Object... params) {
		return false;
	}
}
