/*
 * Lists channels and opens a chosen one in ChannelInfoActivity for a result; when it returns, the
 * row's follow status is updated in place. onCreate sets a cancelled result by default, wires the
 * adapter and load callback, and starts loading. mNextStart counts loaded items: loadData only
 * sends a request while it is zero, and later calls just report the end of the list. The left
 * title button returns the adapter's focused channel ids.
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
import com.quavivex.android.greader.adapter.ChannelListAdapter;
import com.quavivex.android.greader.net.response.BookCategory;
import com.quavivex.android.greader.request.UserBookshelfRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 
 * @Description: 频道列表
 */
public class ChannelListActivity extends BaseActivity implements PullToRefreshListView.RefreshListener{
	
	public final static String ATTENTION_CHANNELLIST="ATTENTION_CHANNELLIST";
	/**
	 * Sent as the result code itself, in place of RESULT_OK, by onLeftButtonClick.
	 */
	public final static int REQUEST_CODE_CHANNELLIST=21;
	public final static int REQUEST_CODE=2132;
	public final static int REQUEST_CODE_ATTRINION=2230;
	
	public static void open(Context context) {
		context.startActivity(new Intent(context,ChannelListActivity.class));
	}
	
	public static void openOnResult(Activity activity) {
		activity.startActivityForResult(new Intent(activity,ChannelListActivity.class),REQUEST_CODE);
	}
	
	public static void openOnResultFromAttention(Activity activity) {
		activity.startActivityForResult(new Intent(activity,ChannelListActivity.class),REQUEST_CODE_ATTRINION);
	}
	
	@ViewInject(R.id.lv_channel_list)
	private PullToRefreshListView lv_channel_list;
	private ChannelListAdapter mChannelListAdapter;
	
	/**分页请求的偏移**/
	private int mNextStart;
	
	@Override
	public void onLeftButtonClick(){
		Intent intent=new Intent();
		// Returns the ids the adapter reports as focused under ATTENTION_CHANNELLIST.
		intent.putStringArrayListExtra(ATTENTION_CHANNELLIST, mChannelListAdapter.getFocusedChannelIds());
		setResult(REQUEST_CODE_CHANNELLIST,intent);
		super.onLeftButtonClick();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		super.setLeftText(R.string.dis_channel);
		// Leaving any other way than the left button reports a cancelled result.
		setResult(RESULT_CANCELED);
		mChannelListAdapter = new ChannelListAdapter(this);
		lv_channel_list.setAdapter(mChannelListAdapter);
		lv_channel_list.setOnRefreshListener(this);
		lv_channel_list.setHeaderFooterEnabled(false, false);
		mChannelListModel.addCallback(loadBack);
		lv_channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookCategory bookCategory=(BookCategory) parent.getAdapter().getItem(position);
				ChannelInfoActivity.openOnResult(_this, bookCategory.getId(), position);
			}
		});
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A status of 1 marks the row not followed, and any status above 1 marks it followed; 0 or
		// other values leave it as is. For example, a returned status of 2 at position 3 sets row
		// 3's status to 1. A missing extra arrives as -1 and skips the update.
		if(requestCode==ChannelInfoActivity.REQUEST_CODE_ChannelInfoActivity&&resultCode==Activity.RESULT_OK){
			int removePosition=data.getIntExtra(ChannelInfoActivity.ATTENTION_POSITION_IN_LIST, -1);
			int attentionStatus=data.getIntExtra(ChannelInfoActivity.ATTENTION_CODE_STATUS, -1);
			if(removePosition!=-1&&attentionStatus!=-1&&lv_channel_list.getAdapter()!=null){
				BookCategory bookCategory=(BookCategory) lv_channel_list.getAdapter().getItem(removePosition);
				if(attentionStatus==1){
					bookCategory.setAttentionStatus(0);
				}else if(attentionStatus>1){
					bookCategory.setAttentionStatus(1);
				}
				mChannelListAdapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.discovery_channel_list_layout, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Example: after a first reply of 12 channels, mNextStart is 12, so any later call shows
		// the end-of-list toast and stops the refresh.
		if(mNextStart==0){
			showLoadView();
			mChannelListModel.start();
		}else{
			ToastUtil.showLongToast(_this,"已经到底了！");
			lv_channel_list.refreshComplete();
		}
		
	}
	
	/** 请求 **/
	private UserBookshelfRequest mChannelListModel = new UserBookshelfRequest();
	
	/** 请求回调处理器 **/
	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {
		@Override
		public boolean onStartFail(String taskId, String failCode, Object... extras) {
			if ("START_RESULT_NOT_NET".equals(failCode)) {
				showNetSettingView();
			}
			return false;
		}
		@Override
		public boolean onPreLoad(String taskId, Object... extras) {
			return false;
		}
		@Override
		public boolean onFail(Exception e, String taskId, Object... extras) {
			// The loading view and retry prompt apply only to the first load; the refresh
			// indicator always stops.
			if(mNextStart==0){
				hideLoadView();
			}
			lv_channel_list.refreshComplete();
			if(mNextStart==0){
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
		public boolean onPostLoad(Object result, String taskId, boolean isSuccess,
				boolean isUpdate, Object... extras) {
			if(mNextStart==0){
				hideLoadView();
			}
			lv_channel_list.refreshComplete();
			// Replies for another task id, or unsuccessful ones, only stop the indicators.
			if (isSuccess && mChannelListModel.getTaskId().equals(taskId)) {
				ArrayList<BookCategory> bookCategories = (ArrayList<BookCategory>)result;
				if(bookCategories!=null&&bookCategories.size()>0){
					mChannelListAdapter.addChannels(bookCategories);
					mChannelListAdapter.notifyDataSetChanged();
					mNextStart+=bookCategories.size();
				}else{
					// An empty reply shows the end-of-list toast if rows exist, otherwise an
					// empty-content tip.
					if(mChannelListAdapter.getCount()>0){
						ToastUtil.showLongToast(_this, "已经到底了！");
					}else if(mChannelListAdapter.getCount()==0){
						showCententTip("当前没有频道数据");
					}
				}
			}
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long total, long current, boolean isUpdate, Object... extras) {
			return false;
		}
	};

	/**
	 * Pull-to-refresh does nothing here; the list header and footer were disabled in onCreate.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadNext() {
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
