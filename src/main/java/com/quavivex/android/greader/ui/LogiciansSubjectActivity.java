/*
 * Shows a list of activity entries fetched for a longitude and latitude, and opens a web page for
 * the entry the user taps. open() passes the coordinates as intent extras, and onCreate reads
 * them, sets up the adapter and the click listener, registers loadBack on the model and then calls
 * loadData. loadBack receives each response, replaces the adapter contents, or shows a retry view,
 * a toast or an empty-list tip. mNextStart gates the loading and retry views. The pull-to-refresh
 * and load-next callbacks do nothing, and the header and footer stay disabled.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.LogiciansSubjectListAdapter;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.request.SubjectInfoModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshHolder;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshListener;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 名家活动
 */
public class LogiciansSubjectActivity extends BaseActivity implements
		RefreshListener {
	/**
	 * Extra keys shared by open(), which writes them, and initVar(), which reads them back.
	 */
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private double mLongitude,mLatitude;
	@ViewInject(value = R.id.lv_logicians_subject_list)
	private PullToRefreshListView lv_logicians_subject_list;
	private LogiciansSubjectListAdapter mAdapter;
	private SubjectInfoModel mSubjectInfoNewModel;
	/**
	 * Running total of items received. It stays 0 until a non-empty response arrives, so the
	 * loading and retry views appear only before the first successful load.
	 */
	private int mNextStart;
	/**
	 * 启动名家活动
	 */
	public static void open(Context context,double longitude,double latitude){
		Intent intent = new Intent(context, LogiciansSubjectActivity.class);
		intent.putExtra(LONGITUDE, longitude);
		intent.putExtra(LATITUDE, latitude);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject list field, so it must run before setAdapter and the
		// listener calls below use that field.
		ViewUtils.inject(this);
		initVar();
		super.setLeftText(R.string.dis_logicians_subject);
		mAdapter = new LogiciansSubjectListAdapter(_this);
		lv_logicians_subject_list.setAdapter(mAdapter);
		
		lv_logicians_subject_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityInfo activityInfo = (ActivityInfo) parent.getAdapter().getItem(position);
				if(activityInfo != null){
					// The path depends on the entry. Type 1 gives the author page plus the
					// activity id. Type 2 branches on activityType, and types 4, 5 and 6 set
					// statisticsId to the same number, otherwise it stays 0. For example, type 2,
					// activityType 5, activity id 7 and user 3 give
					// ".../toQuestions/7/3?longitude=…&latitude=…". Any other type opens the bare
					// base URL.
					StringBuilder sbUrl = new StringBuilder("http://portal.example/app");
					int statisticsId=0;
					if(activityInfo.getType()==1){//1、名家文章2、活动
						sbUrl.append("/author/author/toActivityInfo/");
						sbUrl.append(activityInfo.getActivityId());
					}else if(activityInfo.getType()==2){
						if(activityInfo.getActivityType()==4){
							sbUrl.append("/activity/activity/reward/index/");
							sbUrl.append(activityInfo.getActivityId());
							sbUrl.append("?userId=");
							sbUrl.append(AccountManager.getInstance().getCurrentUserId());
							statisticsId=4;
						}else if(activityInfo.getActivityType()==5){
							sbUrl.append("/activity/activity/toQuestions/");
							sbUrl.append(activityInfo.getActivityId());
							sbUrl.append("/");
							sbUrl.append(AccountManager.getInstance().getCurrentUserId());
                            sbUrl.append("?longitude=");
                            // The doubles are appended in Java's decimal form, so coordinates left
                            // at the default become "0.0".
                            sbUrl.append(mLongitude);
                            sbUrl.append("&latitude=");
                            sbUrl.append(mLatitude);
							statisticsId=5;
						}else if(activityInfo.getActivityType()==6){
							sbUrl.append("/activity/activity/elegantmeeting/");
							sbUrl.append(activityInfo.getActivityId());
							sbUrl.append("/");
							sbUrl.append(AccountManager.getInstance().getCurrentUserId());
                            sbUrl.append("?longitude=");
                            sbUrl.append(mLongitude);
                            sbUrl.append("&latitude=");
                            sbUrl.append(mLatitude);
							statisticsId=6;
						}else{
							sbUrl.append("/activity/activity/toActivityInfo/");
							sbUrl.append(activityInfo.getActivityId());
							sbUrl.append("?userId=");
							sbUrl.append(AccountManager.getInstance().getCurrentUserId());
						}
					}
					ThirdUrlActivity.open(_this, sbUrl.toString(), activityInfo.getTitle(), statisticsId);
				}
			}
		});
		
		lv_logicians_subject_list.setOnRefreshListener(this);
		lv_logicians_subject_list.setHeaderFooterEnabled(false, false);
		
		// The callback is registered before loadData so that the first response reaches loadBack.
		mSubjectInfoNewModel = new SubjectInfoModel();
		mSubjectInfoNewModel.addCallback(loadBack);
		loadData();
	}
	private void initVar() {
		// Both coordinates fall back to 0 when the activity was started without these extras.
		mLongitude=getIntent().getDoubleExtra(LONGITUDE, 0);
		mLatitude=getIntent().getDoubleExtra(LATITUDE, 0);
	}
	private void loadData() {
		// A request is sent only while the adapter is empty, so a reconnect or retry does nothing
		// once the list holds items.
		if (mAdapter.getCount() <= 0) {
			if (mNextStart == 0) {
				showLoadView();
			}
			mSubjectInfoNewModel.start(mLongitude, mLatitude);
		}
	}

	@Override
	public RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(
				R.layout.discovery_logicians_subject_list_layout, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadNext() {}
	
	@Override
	protected void onNetworkChanged(boolean isConnect) {
		// Only a reconnect acts: it hides the network-settings view and runs loadData.
		if (isConnect) {
			hideNetSettingView();
			loadData();
		}
	}
	
	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String requestId, String parentId,
				Object... tags) {
			// If the request cannot start because there is no network, the network-settings view
			// is shown instead of the loading result.
			if ("START_RESULT_NOT_NET".equals(parentId)) {
				showNetSettingView();
			}
			return false;
		}

		@Override
		public boolean onPreLoad(String parentId, Object... tags) {
			return false;
		}

		@Override
		public boolean onFail(Exception e, String parentId, Object... tags) {
			// This hides the loader and offers a retry only before the first successful load. The
			// retry hides its own view and runs loadData again.
			if (mNextStart == 0) {
				hideLoadView();
			}
			lv_logicians_subject_list.refreshComplete();
			if (mNextStart == 0) {
				showRetryView(new Runnable() {
					@Override
					public void run() {
						hideRetryView();
						loadData();
					}
				});
			}
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(final Object result, String taskId,
				boolean isSuc, boolean isCache, Object... tags) {
			if (mNextStart == 0) {
				hideLoadView();
			}
			lv_logicians_subject_list.refreshComplete();

			// An unsuccessful result ends here after hiding the loader, with no retry view, unlike
			// onFail.
			if (!isSuc) {
				return false;
			}
			
			
			// Ignores results whose task id is not this model's.
			if(mSubjectInfoNewModel.getTaskId().equals(taskId)){
				ArrayList<ActivityInfo> tempList = (ArrayList<ActivityInfo>) result;
				if(tempList != null && tempList.size() > 0){
					// Each non-empty response replaces the list rather than appending to it, while
					// mNextStart keeps adding the sizes.
					mAdapter.clear();
					mAdapter.addSubjects(tempList);
					mAdapter.notifyDataSetChanged();
					mNextStart += tempList.size();
				}else if(mAdapter.getCount() > 0){
					ToastUtil.showLongToast(_this, "已经到底了！");
					lv_logicians_subject_list.setHeaderFooterEnabled(false, false);
				}else if(mAdapter.getCount() == 0){
					showCententTip("暂无名家活动");
				}
			}

			return false;
		}

		@Override
		public boolean onProgress(String parentId, long count, long current,
				boolean isupload, Object... tags) {
			return false;
		}

	};

}
