/*
 * Shows the user's point balance, passed in through open(), and a paged list of point records
 * fetched 8 at a time for the current user. onCreate reads the balance from the intent, prepares
 * the request, list and adapter in initData, and requests offset 0. The LoadListener callbacks
 * append each page and advance mStart, which also tells first-page events apart from later ones.
 * An empty result shows a centre tip on the first page and a toast once the end is reached. The
 * rule label opens a web page.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.ScoreHistoryAdapter;
import com.quavivex.android.greader.net.response.ScoreRecord;
import com.quavivex.android.greader.request.ThreeStringCRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录界面
 * 
 */
public class ScoreHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpRequestTask.LoadListener, PullToRefreshListView.RefreshListener {
	/**
	 * Intent extra key under which open() stores the balance and onCreate reads it back.
	 */
	private static final String USER_SCORE = "USER_SCORE";
	@ViewInject(R.id.score_history_lv)
	private PullToRefreshListView mPullToRefreshLv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_score)
	TextView tv_score;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_fen)
	TextView tv_fen;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_score_des)
	TextView tv_score_des;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_score_rule)
	TextView tv_score_rule;

	private ScoreHistoryAdapter mDateAdapter;
	private List<ScoreRecord> mDateSource;
	private int mStart;
	private ThreeStringCRequest getScoreHistoryModel;
	private int userScore;

	public static void open(Context c, int nUserScore) {
		Intent mIntent = new Intent(c, ScoreHistoryActivity.class);
		mIntent.putExtra(USER_SCORE, nUserScore);
		c.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		this.setLeftText("积分记录");
		// Falls back to 0 when the activity is started without this extra.
		userScore = getIntent().getIntExtra(USER_SCORE, 0);
		// Concatenating with an empty string turns the int into text, since setText with an int
		// would be treated as a resource id.
		tv_score.setText(userScore +"");
		initData();
		mPullToRefreshLv.setHeaderFooterEnabled(false, true);
		mPullToRefreshLv.setOnRefreshListener(this);
		mPullToRefreshLv.setAdapter(mDateAdapter);
		requestData();
	}
	

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View lView = LayoutInflater.from(this).inflate(R.layout.activity_score_history, null);
		return lView;
	}

	@OnClick(R.id.tv_score_rule)
	private void RuleOnClick(View v) { 
		ThirdUrlActivity.open(this, "http://reader.example/gxreader/views/hd_rules.html", "积分规则", false);
	}


	private void initData() {
		mStart = 0;

		if (mDateSource == null) {
			mDateSource = new ArrayList<ScoreRecord>();
		} else {
			mDateSource.clear();
		}

		// Reused across retries so this activity is registered as a callback only once.
		if (getScoreHistoryModel == null) {
			getScoreHistoryModel = new ThreeStringCRequest();
			getScoreHistoryModel.addCallback(this);
		}

		if (mDateAdapter == null) {
			mDateAdapter = new ScoreHistoryAdapter(this);
		}
	}

	private void requestData() {
		// Requests 8 records starting at offset mStart.
		getScoreHistoryModel.start(AccountManager.getInstance().getCurrentUserId(),
				mStart, 8);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View arg1, int position, long id) {
	}

	@Override
	public boolean onStartFail(String tag, String msg, Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String tag, Object... params) {
		// Full-screen loading is shown only for the first page.
		if (mStart == 0) {
			onShowLoadingView();
		}
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... params) {
		// A first-page failure offers a retry that resets to offset 0; a later page only marks the
		// list refresh as failed.
		if (mStart == 0) {
			showRetryView(new Runnable() {
				@Override
				public void run() {
					hideRetryView();
					initData();
					requestData();
				}
			});
		} else {
			mPullToRefreshLv.refreshFailed();
		}
		return false;
	}

	@SuppressWarnings("unchecked") 
	@Override
	public boolean onPostLoad(Object obj, String tag, boolean isSuccess, boolean isFromCache, Object... params) {
		// Both indicators stop whatever the tag or outcome.
		hideLoadView();
		mPullToRefreshLv.refreshComplete();
		if (tag.equals(getScoreHistoryModel.getTaskId())) {
			if (obj != null && isSuccess) {
				// The response is cast unchecked to a list of ScoreRecord, which is why the method
				// suppresses the warning.
				ArrayList<ScoreRecord> sList = (ArrayList<ScoreRecord>)obj;
				// For example, a first page of 8 records makes mStart 8; if the next page is
				// empty, mStart is not 0, so the end-of-list toast shows instead of the centre
				// tip.
				if (sList.size() > 0) {
					mDateAdapter.addItems(sList);
					mStart += sList.size();
				}else {
					if (mStart == 0) {
						showCententTip("当前没有积分记录");
					}else{
						ToastUtil.showLongToast(_this, "已经到底了");
					} 
				}
			}else{
				// A null or unsuccessful response shows the empty tip at any offset.
				showCententTip("当前没有积分记录");
			}
		}
		return false;
	}

	@Override
	public boolean onProgress(String tag, long bytes, long totalByte, boolean isSyn, Object... params) {
		return false;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		// Loads the next page from the current mStart; onRefresh does nothing.
		requestData();
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

}
