/*
 * Lists the channels the current user follows, eight at a time, in a list that loads more from its
 * footer. When nothing is followed, it swaps to a tip with a button leading to the full channel
 * list. loadData requests a page from offset mNextStart. The loadBack listener then replaces or
 * appends rows, advances the offset and clears isPreload. isPreload keeps onLoadNext from sending
 * a second page request while one is pending. Results from the channel screens either update one
 * row's follow state or reload everything from offset zero.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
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
import com.quavivex.android.greader.adapter.ChannelListAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.BookCategory;
import com.quavivex.android.greader.request.IntIntStringRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 频道列表
 * 
 */
public class MineChannelListActivity extends BaseActivity implements PullToRefreshListView.RefreshListener {

	@ViewInject(R.id.lv_channel_list)
	private PullToRefreshListView lv_channel_list;
	private IntIntStringRequest mMineChannelListModel = new IntIntStringRequest();
	private ChannelListAdapter mChannelListAdapter;
	@ViewInject(R.id.mine_attention_channel_tip_ll)
	private LinearLayout mine_attention_channel_tip_ll;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.user_attention_tip_ll_tv)
	private TextView user_attention_tip_ll_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.user_attention_tip_btn)
	private Button user_attention_tip_btn;

	/**
	 * Offset of the next page, advanced by the size of each non-empty page. Zero marks a first
	 * load, which alone shows and hides the full-screen loading view.
	 */
	private int mNextStart;
	/**
	 * True while a footer page request is pending. It also tells onPostLoad to append rows instead
	 * of replacing them.
	 */
	private boolean isPreload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		super.setLeftText(R.string.mine_channel);

		/** 创建适配器对象 */
		mChannelListAdapter = new ChannelListAdapter(this);
		lv_channel_list.setAdapter(mChannelListAdapter);
		lv_channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookCategory id2 = (BookCategory) parent.getAdapter().getItem(position);
				// The row position goes along so that onActivityResult can update that row
				// afterwards.
				ChannelInfoActivity.openOnResult(_this, id2.getId(), position);
			}
		});
		lv_channel_list.setOnRefreshListener(this);
		lv_channel_list.setHeaderFooterEnabled(false, true);
		mMineChannelListModel.addCallback(loadBack);
		loadData();
		user_attention_tip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelListActivity.openOnResult(_this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the channel list screen resets paging and empties the adapter before
		// reloading. isPreload is left as it is, so when it is false the first page replaces the
		// rows.
		if (requestCode == 2132 && resultCode == 21) {
			mNextStart = 0;
			mChannelListAdapter.clear();
			loadData();
		} else if (requestCode == 2137 && resultCode == Activity.RESULT_OK) {
			int pos = data.getIntExtra("ATTENTION_POSITION_IN_LIST", -1);
			int errorCode = data.getIntExtra("ATTENTION_CODE_STATUS", -1);
			// Updates one row's follow state. Code 1 sets status 0 and any code above 1 sets
			// status 1. Code 0 only redraws the list.
			if (pos != -1 && errorCode != -1 && lv_channel_list.getAdapter() != null) {
				BookCategory item = (BookCategory) lv_channel_list.getAdapter().getItem(pos);
				if (errorCode == 1) {
					item.setAttentionStatus(0);
				} else if (errorCode > 1) {
					item.setAttentionStatus(1);
				}
				mChannelListAdapter.notifyDataSetChanged();
			}
		}
	}

	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {
		@Override
		public boolean onStartFail(String taskId, String resultMessage, Object... param) {
			// Without a network only the settings view is shown; onNetworkChanged requests the
			// data again once the network returns.
			if ("START_RESULT_NOT_NET".equals(resultMessage)) {// 没网情况下
				showNetSettingView();
			}
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... param) {
			return false;
		}

		@Override
		public boolean onFail(Exception error, String taskId, Object... param) {
			if (mNextStart == 0)
				hideLoadView();
			lv_channel_list.refreshComplete();
			// The page request is over, so onLoadNext may ask for the next one.
			isPreload = false;
			// If the adapter is still empty after a failure, this shows the empty-state tip.
			showTip();
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(Object data, String taskId, boolean succeeded, boolean netError, Object... param) {
			if (mNextStart == 0)
				hideLoadView();
			lv_channel_list.refreshComplete();
			if (succeeded && mMineChannelListModel.getTaskId().equals(taskId)) {
				ArrayList<BookCategory> list = (ArrayList<BookCategory>) data;
				if (list != null && list.size() > 0) {
					// A first or reloaded page replaces the rows, while a footer page is appended
					// after them. For example, a first page of 8 leaves 8 rows and mNextStart 8.
					if (!isPreload)
						mChannelListAdapter.clear();
					mChannelListAdapter.addChannels(list);
					mChannelListAdapter.notifyDataSetChanged();
					mNextStart += list.size();
				} else if (mNextStart > 0) {
					ToastUtil.showLongToast(_this, "已经到底了！");
				}
				showTip();
			}
			// Runs for every result, including those for another task id or a failed load, so
			// isPreload is always cleared here.
			hideLoadView();
			isPreload = false;
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long downLoadSize, long totalSize, boolean update, Object... param) {
			return false;
		}

	};

	private String getUseId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	private void loadData() {
		if (mNextStart == 0)
			showLoadView();
		mMineChannelListModel.start(mNextStart, 8, getUseId());
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.discovery_channel_list_layout, null);
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		if (!isPreload) {
			isPreload = true;
			loadData();
		}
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
	protected void onNetworkChanged(boolean isNetwork) {
		if (isNetwork) {// 当有网情况下
			hideNetSettingView();
			// Resumes where paging stopped. If pages are already shown, the reload counts as a
			// footer page and is appended at mNextStart; otherwise it replaces the rows.
			isPreload = mNextStart > 0;
			loadData();
		}
	}

	/**
	 * 显示/隐藏 关注为空的提示语
	 */
	public void showTip() {
		// The list is made visible again only while the tip is showing, so a list that already has
		// rows is left as it is.
		if (mChannelListAdapter.getCount() == 0) {
			mine_attention_channel_tip_ll.setVisibility(View.VISIBLE);
			lv_channel_list.setVisibility(View.GONE);
		} else if (mine_attention_channel_tip_ll.getVisibility() == View.VISIBLE) {
			mine_attention_channel_tip_ll.setVisibility(View.GONE);
			lv_channel_list.setVisibility(View.VISIBLE);
		}
	}

}
