/*
 * Shows the current user's message conversations in a paged list and opens a private chat when one
 * is tapped. onCreate builds the list and its adapter, registers the activity as the model's load
 * listener, and requests the first page. onLoadNext requests each later page. Results come back
 * through the HttpRequestTask.LoadListener methods. These use mStart both as the paging offset and
 * to tell a first load (full-screen loading, retry and empty views) from a later page (footer
 * state and a toast). A chat opened for a result can send back a new last message for its row.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MessageListAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.UserMessage;
import com.quavivex.android.greader.request.MessageListModel;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HttpRequestTask.LoadListener, PullToRefreshListView.RefreshListener{
	
	/**
	 * Backing list shared with the adapter. It is filled only through dataRepeatHandler and
	 * cleared in place by initVar.
	 */
	private List<UserMessage> mDataSource;
	/**
	 * Offset of the next page to request. Zero means nothing has loaded yet, which switches
	 * several callbacks to their first-load behaviour.
	 */
	private int mStart;
	private MessageListModel mQueryMsgListModel;
	private MessageListAdapter mMessageListAdapter;
	@ViewInject(R.id.message_list_lv)
	private PullToRefreshListView mPullToRefreshLv;
	
	public static void open(Context context) {
		context.startActivity(new Intent(context, MessageListActivity.class));
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.message_list_layout, null, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before mPullToRefreshLv is used below, because that field is set only
		// by its @ViewInject annotation.
		ViewUtils.inject(this);
		
		setLeftText(getString(R.string.mine_message));
		initVar();
		initModel();
		mPullToRefreshLv.setAdapter(mMessageListAdapter);
		mPullToRefreshLv.setHeaderFooterEnabled(false, true);
		mPullToRefreshLv.setOnRefreshListener(this);
		mPullToRefreshLv.setOnItemClickListener(this);
		requestData();
	}
	
	/**
	 * Resets paging to offset 0. The list is cleared in place rather than replaced, and the
	 * adapter is created only once, so a retry keeps working with the same list and adapter.
	 */
	private void initVar(){
		mStart = 0;
		if(mDataSource == null){
			mDataSource = new ArrayList<UserMessage>();
		}else{
			mDataSource.clear();
		}
		if(mMessageListAdapter == null){
			mMessageListAdapter = new MessageListAdapter(this, mDataSource);
		}
	}
	
	private void initModel(){
		mQueryMsgListModel = new MessageListModel();
		mQueryMsgListModel.addCallback(this);
	}
	
	private void requestData(){
		// Asks for eight messages of the current user starting at mStart, so full pages are
		// requested at offsets 0, 8, 16 and so on.
		mQueryMsgListModel.start(AccountManager.getInstance().getCurrentUserId(),mStart,8);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadNext() {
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

	@Override
	public boolean onStartFail(String taskId, String resultMessage, Object... param) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... param) {
		if(mStart == 0){
			onShowLoadingView(false);
		}
		return false;
	}

	@Override
	public boolean onFail(Exception error, String taskId, Object... param) {
		hideLoadView();
		if(mStart == 0){
			// With nothing shown yet, a retry view is offered. Its action resets state through
			// initVar and requests again from offset 0.
			showRetryView(new Runnable() {
				@Override
				public void run() {
					hideRetryView();
					initVar();
					requestData();
				}
			});
		}else{
			mPullToRefreshLv.refreshFailed();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onPostLoad(Object data, String taskId, boolean succeeded, boolean netError, Object... param) {
		hideLoadView();
		mPullToRefreshLv.refreshComplete();
		// Results for another task id are ignored, but only after the loading view and the footer
		// state above have been cleared.
		if(!taskId.equals(mQueryMsgListModel.getTaskId())){
			return false;
		}
		if(data != null && succeeded){
			List<UserMessage> list = (List<UserMessage>) data;
			if(list.size() > 0){
				dataRepeatHandler(list);
				// The offset grows by the full page size, not by how many rows dataRepeatHandler
				// kept. A page of 8 with 2 rows dropped still moves mStart from 0 to 8.
				mStart+=list.size();
				mMessageListAdapter.notifyDataSetChanged();
			}else{
				if(mStart == 0){
					showCententTip(getString(R.string.get_not_message_data));
				}else{
					ToastUtil.showLongToast(_this, "已经到底了！");
				}
			}
		}else{
			showCententTip(getString(R.string.get_not_message_data));
		}
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long downLoadSize, long totalSize, boolean update, Object... param) {
		return false;
	}
	
	/**
	 * 过滤重复数据
	 */
	private void dataRepeatHandler(List<UserMessage> data){
		// Appends each incoming message unless the list already holds one going the other way
		// between the same two users. An entry from user 5 to user 9 blocks an incoming one from 9
		// to 5, while another from 5 to 9 is still added. Ids are compared as parsed ints, so a
		// non-numeric id makes parseInt throw.
		boolean judgeResouce;
		for(int i =0;i < data.size();i++){
			judgeResouce = true;
			for(int j =0;j < mDataSource.size();j++){
				if(Integer.parseInt(data.get(i).getFromUserId().toString()) == Integer.parseInt(mDataSource.get(j)
						.getUserId().toString()) && Integer.parseInt(data.get(i).getUserId().toString()) == Integer
						.parseInt(mDataSource.get(j).getFromUserId().toString())){
					judgeResouce = false;
					break;
				}
			}
			if(judgeResouce){
				mDataSource.add(data.get(i));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the result of the chat opened from onItemClick with the row position. The returned
		// text replaces that row's content only if the position is still inside the list and the
		// text is not empty.
		if(requestCode == 10201 && resultCode == 121
				&& data != null){
			int position = data.getIntExtra("data_list_position", -1);
			String content = data.getStringExtra("params_last_msg_content");
			if(position >= 0 && position < mDataSource.size() && !TextUtils.isEmpty(content)){
				mDataSource.get(position).setContent(content);
				mMessageListAdapter.notifyDataSetChanged();
			}
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserMessage msg = (UserMessage) parent.getAdapter().getItem(position);
		if(msg != null){
			// When the adapter's isMine reports true for the sender, the chat opens with the
			// sender's id; otherwise it opens with the message's userId. Only in the first case is
			// an unread message (isRead 0) marked read locally and redrawn.
			boolean isReceiveMsg = mMessageListAdapter.isMine(msg.getFromUserId());
			if(isReceiveMsg){
				PrivateChatActivity.openResult(this, msg.getFromUserId(), position);
			}else{
				PrivateChatActivity.openResult(this, msg.getUserId(), position);
			}
			if(isReceiveMsg && msg.getIsRead() == 0){
				msg.setIsRead(1);
				mMessageListAdapter.notifyDataSetChanged();
			}
		}
	}
}
