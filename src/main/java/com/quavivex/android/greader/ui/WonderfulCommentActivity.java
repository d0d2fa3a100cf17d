/*
 * Shows a paged list of comments, loading eight at a time through an AccountPagedRequest whose
 * results arrive in the loadBack listener. onCreate wires the adapter and list, registers the
 * listener and starts the first load. Pulling up the footer calls onLoadNext, which loads the next
 * page from offset mNextStart. mNextStart also serves as a nothing-loaded-yet test, so the
 * full-screen load and retry views appear only for the first page, while isLoading tells an
 * appending load from a replacing one.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.WonderfulCommentListAdapter;
import com.quavivex.android.greader.request.AccountPagedRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class WonderfulCommentActivity extends BaseActivity implements PullToRefreshListView.RefreshListener{
	
	public static void open(Context context){
		Intent intent = new Intent(context, WonderfulCommentActivity.class);
		context.startActivity(intent);
	}
	
	@ViewInject(R.id.lv_wonderful_comment_list)
	private PullToRefreshListView lv_wonderful_comment_list;
	
	private WonderfulCommentListAdapter mAdapter;
	private AccountPagedRequest model = new AccountPagedRequest();
	/**
	 * Offset of the next page, grown by the size of each non-empty result; for example, two pages
	 * of 8 make it 16.
	 */
	private int mNextStart; 
	/**
	 * True only while a footer load started by onLoadNext is pending; the start-fail, post-load
	 * and fail callbacks all reset it.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		super.setLeftText(R.string.dis_wonderful_comment);
		mAdapter = new WonderfulCommentListAdapter(_this);
		lv_wonderful_comment_list.setAdapter(mAdapter);
		lv_wonderful_comment_list.setOnRefreshListener(this);
		// Header pull is off and footer pull is on, which matches the empty onRefresh and the
		// paging done in onLoadNext.
		lv_wonderful_comment_list.setHeaderFooterEnabled(false, true);
		model.addCallback(loadBack);
		loadData();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.discovery_wonderful_comment_list_layout, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@Override
	protected void onNetworkChanged(boolean available) {
		if(available){
			hideNetSettingView();
			// Reloads only if nothing is shown yet, so getting the network back partway through
			// the list does not restart paging.
			if(mAdapter.getCount() == 0){
				loadData();
			}
		}
	}
	
	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {
		@Override
		public boolean onStartFail(String key, String startTip, Object... arg) {
			// Only the no-network start failure shows the network view and stops the footer
			// indicator. Other start failures only clear the loading flag here.
			if("START_RESULT_NOT_NET".equals(startTip)){
				showNetSettingView();
				lv_wonderful_comment_list.refreshComplete();
			}
			isLoading = false;
			return false;
		}
		
		@Override
		public boolean onPreLoad(String key, Object... arg) {
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object resultObject, String key,boolean resultOK, boolean isCache, Object... arg) {
			if(mNextStart == 0){
				hideLoadView();
			}
			lv_wonderful_comment_list.refreshComplete();
			if(resultOK){
				// Results whose key is not this request's task id are dropped.
				if(model.getTaskId().equals(key)){
					ArrayList item = (ArrayList) resultObject;
					if (item != null && item.size() > 0) {
						// A load not started by onLoadNext replaces the list instead of appending
						// to it.
						if (!isLoading) {
							mAdapter.clearItems();
						}
						mAdapter.addItems(item);
						mAdapter.notifyDataSetChanged();
						mNextStart += item.size();
					} else {
						if(mAdapter.getCount() > 1){
							ToastUtil.showLongToast(_this, "已经到底了！");
						}else if(mAdapter.getCount() == 0){
							showCententTip("暂无精彩评论");
						}
					}
				}
				
			}
			isLoading = false;
			return false;
		}
		
		@Override
		public boolean onProgress(String key, long cur, long total, boolean isPost, Object... arg) {
			return false;
		}
		
		@Override
		public boolean onFail(Exception error, String key, Object... arg) {
			if(mNextStart == 0){
				hideLoadView();
			}
			lv_wonderful_comment_list.refreshComplete();
			// Only a failed first page gets the retry view; a failed later page just stops the
			// footer indicator, and the user can pull again.
			if(mNextStart == 0){
				showRetryView(new Runnable() {
					@Override
					public void run() {
						hideRetryView();
						loadData();
					}
				});
			}
			isLoading = false;
			return false;
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		
	}
	
	/**
	 * 上拉刷新
	 */
	@Override
	public void onLoadNext() {
		// Stops a second footer request from starting while one is still pending.
		if (!isLoading) {
			isLoading = true;
			loadData();
		}
	}
	
	/**
	 * 加载评论数据
	 */
	private void loadData() {
		if (mNextStart == 0) {
			showLoadView();
		}
		// Requests a page of 8 starting at mNextStart; when mNextStart is 0, the load view is
		// shown first.
		model.start(Integer.valueOf(mNextStart), Integer.valueOf(8));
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
