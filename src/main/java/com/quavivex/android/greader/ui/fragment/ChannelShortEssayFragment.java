/*
 * Shows a paged list of short essays for a channel or for another source, chosen by a SourceType
 * and a content id that are kept in the fragment arguments. onCreateView reads those arguments
 * back, injects the views, sets up the list and calls loadData, which registers requestListener on
 * the loader matching the type and starts the first request. requestData picks a loader from the
 * type field and asks for eight items, from offset zero or, once onLoadNext sets loadingMore, from
 * the adapter's current count. The listener's start-failure, result and failure callbacks clear
 * loadingMore and, on a first load only, swap the loading view for the list or an empty tip.
 */
package com.quavivex.android.greader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.ShortEssayAdapter;
import com.quavivex.android.greader.net.response.ArticleInfo3;
import com.quavivex.android.greader.permanent.enums.SourceType;
import com.quavivex.android.greader.request.BookCoverRequest;
import com.quavivex.android.greader.request.ChannelRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ChannelShortEssayFragment extends BaseFragment implements PullToRefreshListView.RefreshListener {

	@ViewInject(R.id.ShortEssayList_lv)
	private PullToRefreshListView listView;
	ShortEssayAdapter shortEssayAdapter;
	@ViewInject(R.id.not_data_ll)
	private LinearLayout emptyLayout;
	@ViewInject(value = R.id.not_data_ll_tv_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	TextView emptyTipView;
	@ViewInject(R.id.not_data_rl)
	private RelativeLayout loadingLayout;
	@ViewInject(value = R.id.loading_data_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	TextView loadingTipView;
	
	/**
	 * Serves TYPE_CHANNEL, and every other SourceType goes to logicianDataLoader. onPostLoad tells
	 * their results apart by comparing each loader's task id.
	 */
	private BookCoverRequest channelDataLoader = new BookCoverRequest();
	private ChannelRequest logicianDataLoader = new ChannelRequest();
	private SourceType type;
	private String contentId;//channel_id或author_id
	/**
	 * True while a next-page request is pending. It makes requestData use the adapter count as the
	 * offset, and it keeps the callbacks from clearing the list or touching the loading views.
	 */
	private boolean loadingMore;
	private int loadedCount;
	
	/** The system re-creates the fragment through this constructor; type and id come from its arguments. */
	public ChannelShortEssayFragment() {

	}
	
	/**
	 * @param type 需要加载的类型
	 * @param contentId 需要加载的内容ID
	 */
	public ChannelShortEssayFragment(SourceType type, String contentId) {
		// Storing both values in the arguments bundle is what lets onCreateView restore them, and
		// the direct field assignments are overwritten there.
		this.type = type;
		this.contentId = contentId;
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		args.putString("contentId", contentId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments to have been set, as the two-argument constructor does.
		type = (SourceType) getArguments().getSerializable("type");
		contentId = getArguments().getString("contentId");
		View rootView = inflater.inflate(R.layout.short_essay_layout,
				container, false);
		// Injection must come before initListView, which uses listView and loadingLayout.
		ViewUtils.inject(this, rootView);
		initListView();
		loadData(type, contentId);
		return rootView;
	}

	private void initListView() {
		shortEssayAdapter = new ShortEssayAdapter(getActivity());
		listView.setAdapter(shortEssayAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		// Only the footer is enabled, which fits onRefresh doing nothing while onLoadNext pages.
		listView.setHeaderFooterEnabled(false, true);
		// The loading view stays up until a requestListener callback hides it.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Adapter adapater = parent.getAdapter();
			// Only ArticleInfo3 rows open the reader. The numeric id becomes a string by
			// concatenation, e.g. 42 becomes "42".
			if(adapater.getItem(position) instanceof ArticleInfo3){
				ArticleInfo3 articleInfo= (ArticleInfo3) adapater.getItem(position);
				ProseReaderActivity.open(getActivity(),articleInfo.getId()+"");
			}

		}
	};

	private void requestData() {
		// A next-page load leaves the current list and the empty and loading views as they are.
		// The null check covers a call made before injection.
		if (!loadingMore && loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		// The page size is fixed at eight. A next page starts at the adapter count, e.g. with 16
		// items shown the request asks for offset 16, count 8.
		if (type == SourceType.TYPE_CHANNEL) {
			if (loadingMore) {
				channelDataLoader.start(contentId,
						shortEssayAdapter.getCount(), 8);
			} else {
				channelDataLoader.start(contentId, 0,
						8);
			}
		}else{
			if (loadingMore) {
				logicianDataLoader.start(contentId,
						shortEssayAdapter.getCount(), 8);
			} else {
				logicianDataLoader.start(contentId, 0,
						8);
			}
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param sourceType
	 */
	public void loadData(SourceType sourceType, String id) {
		// sourceType only decides which loader gets requestListener, while requestData picks the
		// loader from the type field.
		contentId=id;
		if(sourceType==SourceType.TYPE_CHANNEL){
			channelDataLoader.addCallback(requestListener);
		}else{
			logicianDataLoader.addCallback(requestListener);
		}
		requestData();
	}

	/**
	 * Header refresh is disabled in initListView, so nothing is done here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		// Ignores further next-page requests while one is pending. The flag is cleared when the
		// request ends or fails to start.
		if (!loadingMore) {
			loadingMore = true;
			requestData();
		}
	}

	HttpRequestTask.LoadListener requestListener = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String failReason,
				Object... params) {
			// Only the no-network start failure opens the network setting prompt. Every start
			// failure ends the footer refresh, and a first load's also hides its loading view.
			if ("START_RESULT_NOT_NET".equals(failReason)) {
				showNetSetting();
			}
			listView.refreshComplete();
			if (!loadingMore) {
				activity.hideLoadView();
				loadingLayout.setVisibility(View.GONE);
			}
			loadingMore = false;
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long max, long progress,
				boolean success, Object... params) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success,
				boolean ignore, Object... params) {
			// Runs for every result, success or not. On a first load the old items are cleared
			// before new ones are added, so a reload replaces the list instead of appending to it.
			listView.refreshComplete();

			if (!loadingMore) {
				activity.hideLoadView();
				shortEssayAdapter.clearItems();
				loadingLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
			// A null or empty page means the end. With items already shown it toasts, otherwise it
			// shows the channel-specific empty tip.
			if (success) {
				if(channelDataLoader.getTaskId().equals(taskId)){
					ArrayList<ArticleInfo3> items = (ArrayList<ArticleInfo3>) data;
					if (items != null && items.size() > 0) {
						shortEssayAdapter.addItems(items);
						shortEssayAdapter.notifyDataSetChanged();
					} else {
						if (shortEssayAdapter.getCount() > 0) {
							ToastUtil.showLongToast(context, "已经到底了！");
						} else {
							emptyTipView.setText(R.string.no_data_tip_channel_info);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				}else if(logicianDataLoader.getTaskId().equals(taskId)){
					ArrayList<ArticleInfo3> items = (ArrayList<ArticleInfo3>) data;
					if (items != null && items.size() > 0) {
						shortEssayAdapter.addFavoriteItems(items);
						shortEssayAdapter.notifyDataSetChanged();
						loadedCount += items.size();
					}else{
						if(shortEssayAdapter.getCount()>0){
							ToastUtil.showLongToast(context, "已经到底了！");
						}else{
							emptyTipView.setText(R.string.no_data_tip_logicians_info);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Reset after any result, even one with an unmatched task id, so the next onLoadNext
			// can start a request.
			loadingMore = false;
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			// A failure keeps the current items and shows no empty tip. Only a first load hides
			// its loading view.
			listView.refreshComplete();
			if (!loadingMore) {
				activity.hideLoadView();
				loadingLayout.setVisibility(View.GONE);
			}
			loadingMore = false;
			return false;
		}
	};

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

}
