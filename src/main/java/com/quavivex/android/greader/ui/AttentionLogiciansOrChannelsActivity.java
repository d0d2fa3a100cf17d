/*
 * Shows a short follow list of authors and channels loaded by one request, auto-follows the
 * entries the server marks as default, and lets the user open fuller lists to follow more.
 * onCreate wires both adapters and starts the load. The shared loadBack listener keeps at most
 * four entries per list and sends a follow request for the current user for each default entry.
 * Results from the full-list screens return through onActivityResult and mark matching ids as
 * followed. On destroy a refresh broadcast goes out when either list has rows.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.ChannelListAdapter;
import com.quavivex.android.greader.adapter.LogiciansListAdapter;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.quavivex.android.greader.net.response.AuthorListResponse;
import com.quavivex.android.greader.net.response.BookCategory;
import com.quavivex.android.greader.request.AttentionRequest;
import com.quavivex.android.greader.request.ChannelAttentionModel;
import com.quavivex.android.greader.request.NoArgRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class AttentionLogiciansOrChannelsActivity extends BaseActivity {
	
	public static final int REQUEST_CODE = 2233;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.first_tv_logicians)
	private TextView first_tv_logicians;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.logicians_more_tv)
	private TextView logicians_more_tv;
	@ViewInject(R.id.first_rlv_logicians_list)
	private ListView first_rlv_logicians_list;
	@ViewInject(R.id.first_rlv_channel_list)
	private ListView first_rlv_channel_list;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.first_tv_channels)
	private TextView first_tv_channels;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.channel_more_tv)
	private TextView channel_more_tv;
	
	@ViewInject(R.id.first_ll_logicians_tip)
	private LinearLayout first_ll_logicians_tip;
	@ViewInject(R.id.first_ll_channel_tip)
	private LinearLayout first_ll_channel_tip;
	
	private LogiciansListAdapter mLogiciansListAdapter;
	private NoArgRequest mIndexAuthorAndChannelModel = new NoArgRequest();
	private AttentionRequest mSetAttentionAuthorModel;
	private ChannelAttentionModel mSetAttentionChannelModel;
	private AuthorListResponse mIndexAuthorAndChannelInfo;
	
	private ChannelListAdapter mChannelListAdapter;
	/**
	 * Kept channels, at most four, set only after a successful load and updated in place by
	 * updateChannelList.
	 */
	private ArrayList<BookCategory> mChannelInfoList;
	
	/**
	 * Kept authors, at most four; null until a successful load, which makes updateLogiciansList
	 * return early.
	 */
	private ArrayList<AuthorInfo2> logiciansList;
	
	public static void open(Context context){
		Intent mIntent = new Intent(context, AttentionLogiciansOrChannelsActivity.class);
		context.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setLeftButtonEnabled(false);
		ViewUtils.inject(this);
		mLogiciansListAdapter = new LogiciansListAdapter(this);
		mChannelListAdapter = new ChannelListAdapter(this);
		mSetAttentionAuthorModel = new AttentionRequest();
		mSetAttentionChannelModel = new ChannelAttentionModel();
		//设置作家、频道列表适配器
		first_rlv_logicians_list.setAdapter(mLogiciansListAdapter);
		first_rlv_channel_list.setAdapter(mChannelListAdapter);
		//加载作家、频道Model
		mIndexAuthorAndChannelModel.addCallback(loadBack);
		mIndexAuthorAndChannelModel.start();
		onShowLoadingView(false);
		//actionbar
		super.setTitleContent("内容关注");
		super.setRightButton("完成", 0);
		super.setRightButtonEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The refresh broadcast goes out only if at least one list received rows; if both stayed
		// empty nothing is sent.
		if(mLogiciansListAdapter.getCount() != 0 || mChannelListAdapter.getCount() != 0){
			AppUtil.sendRefreshBroadcast(_this);
		}
		finish();
	}

	@Override
	public void onRightBtnClick() {
		// finish ends the screen, which then passes through onDestroy and its broadcast check.
		super.onRightBtnClick();
		finish();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.attention_logicians_or_channels_layout, null);
	}
	
	@OnClick(R.id.logicians_more_tv)
	public void logicians_more_tvOnClick(View v){
		LogiciansListActivity.openOnResultFromAttention(_this);
	}
	
	@OnClick(R.id.channel_more_tv)
	public void channel_more_tvOnClick(View v){
		ChannelListActivity.openOnResultFromAttention(_this);
	}
	
	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {
		@Override
		public boolean onStartFail(String sourceKey, String failValue,Object... args) {
			// Only the no-network failure reason shows the network settings view; onNetworkChanged
			// hides it again once the network returns.
			if("START_RESULT_NOT_NET".equals(failValue)){
				showNetSettingView();
			}
		    return false;
		}
		@Override
		public boolean onProgress(String sourceKey, long progress,long progressMax, boolean isStrart, Object... args) {
			return false;
		}
		@Override
		public boolean onPreLoad(String sourceKey, Object... args) {
			return false;
		}
		@Override
		public boolean onPostLoad(Object source, String sourceKey,boolean isSuccess, boolean isCanceled, Object... args) {
			// Reacts only to a successful load of this screen's own request, matched by task id.
			if (isSuccess && mIndexAuthorAndChannelModel.getTaskId().equals(sourceKey)) {
				mIndexAuthorAndChannelInfo = (AuthorListResponse) source;
				if (null != mIndexAuthorAndChannelInfo) {
					// The empty-data tip is shown first and hidden by each list that has rows, so
					// it stays visible only when both the author and channel lists are missing or
					// empty.
					showCententTip("暂无数据");
					//第一个列表：作家
					if(null != mIndexAuthorAndChannelInfo.getAuthorInfoList() && mIndexAuthorAndChannelInfo.getAuthorInfoList().size()>0 ){
						// Copies the response list and keeps at most its first four entries: with
						// 7 authors, entries 0 to 3 are kept. The subList is wrapped in a new
						// ArrayList so the kept list is not a view over the response list.
						logiciansList = new ArrayList<AuthorInfo2> (mIndexAuthorAndChannelInfo.getAuthorInfoList());
						if(logiciansList.size() > 4) logiciansList = new ArrayList<AuthorInfo2>(logiciansList.subList(0,4));
						//先遍历数据完成服务器关注
						for (AuthorInfo2 authorInfo: logiciansList) {
							//如果该作家被默认关注,则向服务器提交关注
							if(authorInfo.getIsDefaultAttention().intValue() == 1){
								authorInfo.setFocusStatus(1);
								mSetAttentionAuthorModel.start(authorInfo.getId(), true,AccountManager.getInstance().getCurrentUserId());
							}
						}
						mLogiciansListAdapter.addItems(logiciansList);
						mLogiciansListAdapter.notifyDataSetChanged();
						hideCententTip();
					} else {
						first_ll_logicians_tip.setVisibility(View.GONE);
					}
					//第二个列表：频道
					if(null != mIndexAuthorAndChannelInfo.getAuthorChannelList() && mIndexAuthorAndChannelInfo.getAuthorChannelList().size()>0 ){
						// Same four-entry cap as for authors: a response of 6 channels keeps
						// entries 0 to 3.
						mChannelInfoList = new ArrayList<BookCategory> (mIndexAuthorAndChannelInfo.getAuthorChannelList());
						if(mChannelInfoList.size() > 4) mChannelInfoList = new ArrayList<BookCategory>(mChannelInfoList.subList(0,4));
						//先遍历数据完成服务器关注
						for (BookCategory channel: mChannelInfoList) {
							// Default channels get attention status 1 and a follow request for the
							// current user, mirroring the author loop.
							if(channel.getIsDefaultAttention().intValue() == 1){
								channel.setAttentionStatus(1);
								mSetAttentionChannelModel.start(channel.getId(), true,AccountManager.getInstance().getCurrentUserId());
							}
						}
						mChannelListAdapter.addChannels(mChannelInfoList);
						mChannelListAdapter.notifyDataSetChanged();
						hideCententTip();
					} else {
						first_ll_channel_tip.setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs for every post-load call, including unsuccessful ones and other task ids, so
			// the loading view is hidden whatever the outcome.
			hideLoadView();
			return false;
		}
		@Override
		public boolean onFail(Exception e, String sourceKey, Object... args) {
			hideLoadView();
			return false;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches request code 2230 only. Result code 10 carries Integer author ids under
		// ATTENTION_LOGICIANSLIST and 21 carries String channel ids under ATTENTION_CHANNELLIST; a
		// null or empty list changes nothing.
		if (requestCode == 2230) {// 返回后更新关注数据
			if (resultCode == 10){
				ArrayList<Integer> authorList = data.getIntegerArrayListExtra("ATTENTION_LOGICIANSLIST");
				if (null != authorList && authorList.size() > 0) {
					updateLogiciansList(authorList);
				}
			} else if (resultCode == 21){
				ArrayList<String> channelList = data.getStringArrayListExtra("ATTENTION_CHANNELLIST");
				if (null != channelList && channelList.size() > 0) {
					updateChannelList(channelList);
				}
			}
		}
	}
	
	/**
	 * 更新作家关注状态数据，ui
	 * @param authorList
	 */
	private void updateLogiciansList(ArrayList<Integer> authorList){
		// Marks each kept author whose id appears in authorList as followed: with kept ids 3 and 5
		// and returned ids 5 and 9, only author 5 changes. Nothing is ever set back to 0, so ids
		// that are not returned keep their current status.
		if (null == logiciansList) return;
		for (AuthorInfo2 authorInfo : logiciansList) {
			for (Integer id : authorList) {
				if (authorInfo.getId().equals(id)) {
					authorInfo.setFocusStatus(1);
				}
			}
		}
		mLogiciansListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Channel counterpart of updateLogiciansList, matching String ids with equals; it returns
	 * early while no channels have been loaded.
	 */
	private void updateChannelList(ArrayList<String> channelList) {
		if (null == mChannelInfoList) return;
		for (BookCategory channelInfo : mChannelInfoList) {
			for (String id : channelList) {
				if (channelInfo.getId().equals(id)) {
					channelInfo.setAttentionStatus(1);
				}
			}
		}
		mChannelListAdapter.notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.ui.base.BaseActivity#onNetworkChanged(boolean)
	 */
	@Override
	protected void onNetworkChanged(boolean isEnabled) {
		// Only a restored connection acts here; losing the connection leaves the view unchanged.
		if(isEnabled){
			hideNetSettingView();
		}
	}
	
}
