/*
 * Shows a paged list of authors that is loaded 8 at a time from an offset and appended as the
 * footer asks for the next page. Tapping a row opens LogiciansInfoActivity for a result, and a
 * follow change reported back updates that row's attention state in place. Pressing the left
 * button returns the adapter's followed ids to the caller.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.LogiciansListAdapter;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.quavivex.android.greader.request.AccountStatusRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LogiciansListActivity extends BaseActivity 
	implements PullToRefreshListView.RefreshListener {
	public static final int REQUEST_CODE = 2133;
	public static final int REQUEST_CODE_ATTRINION = 2230;
	public static final String ATTENTION_LOGICIANSLIST = "ATTENTION_LOGICIANSLIST";
	//返回码
	public static final int REQUEST_CODE_LOGICIANSLIST = 10;
	
	@ViewInject(R.id.lv_logicians_list)
	private PullToRefreshListView lv_logicians_list;
	private LogiciansListAdapter mLogiciansListAdapter;
	/**
	 * One request object serves every page; loadBack is registered once in onCreate, and each
	 * loadData call restarts the request with the current offset.
	 */
	private AccountStatusRequest mLogiciansListModel = new AccountStatusRequest();
	/**
	 * The offset of the next page, equal to the number of authors received so far. It stays 0
	 * until the first non-empty page arrives, so the code uses 0 to mean the first page.
	 */
	private int mNextStart;
	/**
	 * Set by onLoadNext and cleared in every reply path, so at most one footer-triggered load runs
	 * at a time.
	 */
	private boolean isPreload = false;
	
	public static void open(Context context) {
		Intent intent = new Intent(context, LogiciansListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 名家列表界面----->带返回结果
	 * 
	 * @param activity
	 */
	public static void openOnResult(Activity activity) {
		Intent intent = new Intent(activity, LogiciansListActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
	
	
	
	public static void openOnResultFromAttention(Activity activity) {
		Intent intent = new Intent(activity, LogiciansListActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_ATTRINION);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Stays CANCELED unless the left button sets a result.
		setResult(Activity.RESULT_CANCELED);
		super.setLeftText(R.string.dis_master);
		mLogiciansListAdapter = new LogiciansListAdapter(this);
		lv_logicians_list.setAdapter(mLogiciansListAdapter);
		lv_logicians_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AuthorInfo2 authorInfo2 = (AuthorInfo2) parent.getAdapter().getItem(position);
				String authorId = authorInfo2.getAuthorId().toString();
				// The row position goes to the detail screen and comes back in its result to find
				// the same item.
				LogiciansInfoActivity.openOnResult(_this, authorId, position);
			}
		});
		lv_logicians_list.setOnRefreshListener(this);
		// The footer is enabled, so paging arrives through onLoadNext; onRefresh is empty.
		lv_logicians_list.setHeaderFooterEnabled(false, true);
		mLogiciansListModel.addCallback(loadBack);
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for RESULT_OK from the detail screen, and only when both the position and the
		// status are present (not -1).
		if(requestCode == LogiciansInfoActivity.REQUEST_CODE_LogiciansInfoActivity) {
			if(resultCode == RESULT_OK) {
				int position = data.getIntExtra(LogiciansInfoActivity.ATTENTION_POSITION_IN_LIST, -1);
				int result = data.getIntExtra(LogiciansInfoActivity.ATTENTION_CODE_STATUS, -1);
				if(position != -1 && result != -1){
					if(lv_logicians_list.getAdapter() != null) {
						AuthorInfo2 authorInfo = (AuthorInfo2)lv_logicians_list.getAdapter().getItem(position);
						// Status 1 clears the row's attention state to 0, and any status above 1
						// sets it to 1; for example, a reply of 2 marks the row as followed.
						if(result == 1) {
							authorInfo.setAttentionState(0);
						} else if (result > 1){
							authorInfo.setAttentionState(1);
						}
						mLogiciansListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Handles each page reply: it clears the loading state, fills or appends to the adapter, and
	 * advances the offset.
	 */
	LoadListener loadBack = new LoadListener() {
		
		@Override
		public boolean onStartFail(String taskId, String result, Object... params) {
			isPreload = false;
			if("START_RESULT_NOT_NET".equals(result)) {
				showNetSettingView();
			}
			return false;
		}
		
		@Override
		public boolean onProgress(String taskId, long current, long count, boolean isUpload, Object... params) {
			return false;
		}
		
		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object object, String taskId, boolean completeSuccess, boolean isCache, Object... params) {
			isPreload = false;
			// The full-screen loading view is shown only for the first page, so it is hidden only
			// then.
			if(mNextStart == 0) {
				hideLoadView();
			}
			lv_logicians_list.refreshComplete();
			if(completeSuccess) {
				if (mLogiciansListModel.getTaskId().equals(taskId)) {
					ArrayList<AuthorInfo2> list = (ArrayList<AuthorInfo2>) object;
					if(list != null && list.size() > 0) {
						// The list is cleared only for the first page (offset 0); later pages are
						// appended.
						if (mNextStart == 0) {
							// A first page received after an earlier failure or a network change
							// replaces any rows already shown.
							mLogiciansListAdapter.clear();
						}
						mLogiciansListAdapter.addItems(list);
						mLogiciansListAdapter.notifyDataSetChanged();
						// Example: a first page of 8 moves the offset from 0 to 8, and the next
						// request starts at 8.
						mNextStart += list.size();
					} else if(mLogiciansListAdapter.getCount() > 0) {
						ToastUtil.showLongToast(_this, "已经到底了！");
						
					} else if (mLogiciansListAdapter.getCount() == 0){
						showCententTip("当前没有名家数据");
					}
				}
			}
			return false;
		}
		
		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			isPreload = false;
			if(mNextStart == 0) {
				hideLoadView();
			}
			lv_logicians_list.refreshComplete();
			// A retry view appears only when the first page fails; a failed later page just ends
			// the footer refresh, and the next footer pull tries the same offset again.
			if(mNextStart == 0) {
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
	};
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.discovery_logicians_list_layout, null);
		return view;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

	@Override
	public void onLoadNext() {
		// The flag blocks repeated footer triggers from starting overlapping requests with the
		// same offset.
		if (!isPreload) {
			isPreload = true;
			loadData();
		}
	}
	
	@Override
	public void onLeftButtonClick() {
		Intent intent = new Intent();
		// Returns the adapter's followed ids with result code REQUEST_CODE_LOGICIANSLIST,
		// replacing the CANCELED default set in onCreate.
		intent.putIntegerArrayListExtra(ATTENTION_LOGICIANSLIST, mLogiciansListAdapter.getFocusedIds());
		setResult(REQUEST_CODE_LOGICIANSLIST, intent);
		super.onLeftButtonClick();
	}
	
	@Override
	protected void onNetworkChanged(boolean available) {
		if(available) {
			hideNetSettingView();
			loadData();
		}
	}
	
	private String getUseId() {
		return AccountManager.getInstance().getCurrentUserId();
	}
	
	private void loadData() {
		if (mNextStart == 0) {
			showLoadView();
		}
		// It requests 8 items starting at mNextStart for the current user.
		mLogiciansListModel.start(mNextStart, 8, getUseId());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        finish();
    }
}
