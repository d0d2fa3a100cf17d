/*
 * Shows the authors the current user follows, loaded in pages of eight through an
 * IntIntStringCRequest whose results go to the loadBack listener. isPreload decides whether a
 * successful batch replaces the adapter's items or is appended, and it blocks a second load-next
 * while one is running; mNextStart is the offset that grows by each batch size. showTip swaps the
 * list for the empty-state panel when no author is shown. Results from screens opened for a result
 * either reload everything or patch one row's follow state.
 */
package com.quavivex.android.greader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.LogiciansListAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.quavivex.android.greader.request.IntIntStringCRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshHolder;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshListener;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MineLogiciansListActivity extends BaseActivity implements RefreshListener{
	@ViewInject(R.id.mine_lv_logicians_list)
	private PullToRefreshListView mine_lv_logicians_list;
	@ViewInject(R.id.mine_attention_logicians_tip_ll)
	private LinearLayout mine_attention_logicians_tip_ll;
	private ArrayList<AuthorInfo2> myLogiciansList;
	private LogiciansListAdapter mLogiciansListAdapter;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.user_attention_tip_btn)
	private Button user_attention_tip_btn;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.user_attention_tip_ll_tv)
	private TextView user_attention_tip_ll_tv;
	/**
	 * The request is built at field init, but it delivers to loadBack only after addCallback in
	 * onCreate.
	 */
	private IntIntStringCRequest mMineLogiciansListModel = new IntIntStringCRequest();
	private int mNextStart;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		super.setLeftText(R.string.mine_logicians);
		mLogiciansListAdapter = new LogiciansListAdapter(this);
		mine_lv_logicians_list.setAdapter(mLogiciansListAdapter);
		mine_lv_logicians_list.setOnRefreshListener(this);
		mine_lv_logicians_list.setHeaderFooterEnabled(false, true);
		// The clicked position is passed to the detail screen; onActivityResult reads a position
		// back from the result extras to patch that row.
		mine_lv_logicians_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AuthorInfo2 infor = (AuthorInfo2) parent.getAdapter().getItem(position);
				String autor_id = infor.getAuthorId().toString();
				LogiciansInfoActivity.openOnResult(_this, autor_id, position);
			}
		});
		
		// loadBack is a field initialized before onCreate runs, so it is non-null here.
		mMineLogiciansListModel.addCallback(loadBack);
		loadData();
		user_attention_tip_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogiciansListActivity.openOnResult(_this);
			}
		});
	}
	
	protected void onNetworkChanged(boolean isConnect) {
		if (isConnect) {
			hideNetSettingView();
			// After reconnecting, a list that already has pages appends the reloaded batch instead
			// of replacing it; with mNextStart 0 the batch replaces the empty list.
			isPreload = mNextStart > 0;
			loadData();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2133 with result 10 resets the offset and adapter and reloads from the start.
		// Request 2136 with RESULT_OK (-1) updates one row: status 1 sets attention state 0, any
		// status above 1 sets 1, and status 0 or a missing extra changes nothing.
		if(requestCode==2133&&resultCode==10){
			mNextStart = 0;
			mLogiciansListAdapter.clear();
			loadData();
		}else if(requestCode==2136&&resultCode==-1){
			int position = data.getIntExtra("ATTENTION_POSITION_IN_LIST", -1);
			int code_status = data.getIntExtra("ATTENTION_CODE_STATUS",-1);
			if(position!=-1&&code_status!=-1&&mine_lv_logicians_list.getAdapter()!=null){
				AuthorInfo2 _AuthorInfo = (AuthorInfo2) mine_lv_logicians_list.getAdapter().getItem(position);
				if(code_status==1){
					_AuthorInfo.setAttentionState(0);
				}else if(code_status>1){
					_AuthorInfo.setAttentionState(1);
				}
				mLogiciansListAdapter.notifyDataSetChanged();
			}
		}
	}

	private String getUseId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	private void loadData() {
		// Only the first page shows the full-screen loading view.
		if (0 == mNextStart) {
			showLoadView();
		}
		mMineLogiciansListModel.start(mNextStart, 8, getUseId());
	}
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.mine_logicians_list_layout, null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	@Override
	public void onRefresh() {
		
	}
	/**
	 * While false, a non-empty result replaces the list contents. While set (a next page is being
	 * loaded), results are appended and onLoadNext starts no further load.
	 */
	private boolean isPreload = false;
	@Override
	public void onLoadNext() {
		// Ignores the call while a page load is in flight; isPreload is cleared again in
		// onPostLoad and onFail.
		if(!isPreload){
			isPreload = true;
			loadData();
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
	LoadListener loadBack = new LoadListener() {
		@Override
		public boolean onStartFail(String taskId, String failMsg, Object... params) {
			if ("START_RESULT_NOT_NET".equals(failMsg)) {
				showNetSettingView();
			}
			return false;
		}
		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			return false;
		}
		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			if (0 == mNextStart) {
				hideLoadView();
			}
			mine_lv_logicians_list.refreshComplete();
			// The page request is over, so onLoadNext may ask for the next one.
			isPreload = false;
			showTip();
			return false;
		}
		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean loadFinish, Object... params) {
			if (0 == mNextStart) {
				hideLoadView();
			}
			mine_lv_logicians_list.refreshComplete();
			// Results of other tasks or failed loads are skipped, but the loading view is still
			// hidden and isPreload cleared below.
			if (isSuccess && mMineLogiciansListModel.getTaskId().equals(taskId)) {
				myLogiciansList = (ArrayList<AuthorInfo2>) result;
				if (myLogiciansList != null && myLogiciansList.size() > 0) {
					// On a first or full reload the old items are dropped; during a next-page load
					// the batch is appended. Example: 8 shown, 5 more arrive, so the adapter holds
					// 13 and mNextStart becomes 13.
					if(!isPreload){
						mLogiciansListAdapter.clear();
					}
					mLogiciansListAdapter.addItems(myLogiciansList);
					mLogiciansListAdapter.notifyDataSetChanged();
					mNextStart += myLogiciansList.size();
				}else{
					// 没数据
					if (mNextStart > 0) {
						ToastUtil.showLongToast(_this, "已经到底了！");
					}
				}
				showTip();
			}
			hideLoadView();
			isPreload = false;
			return false;
		}
		@Override
		public boolean onProgress(String taskId, long current, long max, boolean hasPresent, Object... params) {
			return false;
		}
	};
	/**
	 * With no items the tip panel replaces the list; otherwise the list comes back only if the tip
	 * is visible, so repeated calls leave the views alone.
	 */
	public void showTip(){
		if (mLogiciansListAdapter.getCount()==0) {
			mine_attention_logicians_tip_ll.setVisibility(View.VISIBLE);
			mine_lv_logicians_list.setVisibility(View.GONE);
		}else{
			if(mine_attention_logicians_tip_ll.getVisibility()==View.VISIBLE){
				mine_attention_logicians_tip_ll.setVisibility(View.GONE);
				mine_lv_logicians_list.setVisibility(View.VISIBLE);
			}
		}
	}
}
