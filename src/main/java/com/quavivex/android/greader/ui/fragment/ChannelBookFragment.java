/*
 * Shows a paged list of books for one source, fetched through one of two request objects chosen by
 * the SourceType. onCreateView reads the type and id back from the arguments, wires the adapter
 * and calls setChannel. setChannel attaches the shared loadListener to the matching loader and
 * starts the first page. Each footer pull calls onLoadNext, which sets loadingMore and asks for 8
 * more. The listener replaces or appends adapter items according to that flag and resets it when a
 * request ends. Tapping a ChannelBook row opens the book's detail screen.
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
import com.quavivex.android.greader.adapter.BookAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.ChannelBook;
import com.quavivex.android.greader.permanent.enums.SourceType;
import com.quavivex.android.greader.request.BookAuthorRequest;
import com.quavivex.android.greader.request.CategoryRequest;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ChannelBookFragment extends BaseFragment implements PullToRefreshListView.RefreshListener {

	@ViewInject(R.id.BookList_lv)
	private PullToRefreshListView listView;
	@ViewInject(R.id.not_data_ll)
	private LinearLayout noDataLayout;
	/**
	 * Made visible when a fresh load starts and hidden when that load completes or fails.
	 */
	@ViewInject(R.id.not_data_rl)
	private RelativeLayout noDataContainer;
	@ViewInject(value = R.id.not_data_ll_tv_tip, typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView noDataTipText;
	@ViewInject(value = R.id.loading_data_tip, typeface=TypeFaceEnum.HANYIQUANTANG)
	TextView loadingTip;

	BookAdapter adapter;
	private SourceType channelType;
	private String channelId;
	/**
	 * Only one of these two loaders is ever given loadListener, the one matching the type passed
	 * to setChannel.
	 */
	private BookAuthorRequest channelBookLoader = new BookAuthorRequest();
	private CategoryRequest logicianBookLoader = new CategoryRequest();

	/**
	 * Running total of books appended from logicianBookLoader pages.
	 */
	private int loadedCount = 0;

	/** The system re-creates the fragment through this constructor; type and id come from its arguments. */
	public ChannelBookFragment(){ }

	/**
	 * Writes the type and id into the arguments as well as the fields, because a re-created
	 * fragment only has the arguments.
	 */
	public ChannelBookFragment(SourceType channelType, String channelId){
		this.channelType = channelType;
		this.channelId = channelId;
		Bundle args = new Bundle();
		args.putSerializable("channelType", channelType);
		args.putString("channelId", channelId);
		setArguments(args);
	}
	/**
	 * True from a footer pull until a request ends. While true, results are appended instead of
	 * replacing the list.
	 */
	private boolean loadingMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken from the arguments because the no-arg constructor leaves both fields unset.
		channelType = (SourceType) getArguments().getSerializable("channelType");
		channelId = getArguments().getString("channelId");
		View rootView = inflater.inflate(R.layout.book_layout, container, false);
		// Binds the @ViewInject fields and their typefaces; nothing below may touch those views
		// before this call.
		ViewUtils.inject(this, rootView);
		adapter = new BookAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		// With the header off and the footer on, paging is driven by onLoadNext.
		listView.setHeaderFooterEnabled(false, true);
		// loadingMore is false at this point, so this call fetches the first page.
		setChannel(channelType, channelId);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	

	android.widget.AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id) {
			Adapter adapter = parent.getAdapter();
			// Rows whose item is not a ChannelBook are ignored.
			if(adapter.getItem(position) instanceof ChannelBook){
				ChannelBook book = (ChannelBook)adapter.getItem(position);
				BookInfoActivity.open(getActivity(), book.getBookId());
			}
		}
	};


	
	HttpRequestTask.LoadListener loadListener = new HttpRequestTask.LoadListener() {
		
		@Override
		public boolean onStartFail(String taskId, String message, Object... params) {
			// Only the no-network start failure sends the user to network settings. Every start
			// failure stops the refresh indicator and clears loadingMore so the next pull can
			// retry.
			if("START_RESULT_NOT_NET".equals(message)) {
				showNetSetting();
			}
			listView.refreshComplete();
			loadingMore = false;
			return false;
		}
		
		@Override
		public boolean onProgress(String taskId, long count, long current, boolean isUpdate,
				Object... params) {
			return false;
		}
		
		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object obj, String taskId, boolean isSuccess, boolean isCache, Object... params) {
			// On a fresh load the adapter is emptied first, so the new page replaces the old list.
			if(!loadingMore){
				activity.hideLoadView();
				adapter.clear();
				noDataLayout.setVisibility(View.GONE);
				noDataContainer.setVisibility(View.GONE);
			}
			if(isSuccess){
				// Comparing task ids tells which loader this result came from; an id matching
				// neither loader leaves the list as it is.
				if(channelBookLoader.getTaskId().equals(taskId)){
					ArrayList<ChannelBook> list = (ArrayList<ChannelBook>)obj;
					if(list != null && list.size() > 0){
						adapter.addItems(list);
						adapter.notifyDataSetChanged();
					} else {
						// The end-of-list toast needs more than one item shown. With 0 or 1 item
						// the empty tip is shown instead, so one shown book plus an empty next
						// page still brings up the tip.
						if(adapter.getCount() > 1){
							ToastUtil.showLongToast(context, "已经到底了！");
						}else{
							noDataTipText.setText(R.string.no_data_tip_channel_info);
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
				} else if(logicianBookLoader.getTaskId().equals(taskId)){
					// This list goes through appendFromResponses, and its size is added to
					// loadedCount.
					ArrayList list = (ArrayList)obj;
					if(list != null && list.size() > 0){
						adapter.appendFromResponses(list);
						adapter.notifyDataSetChanged();
						loadedCount += list.size();
					} else {
						if(adapter.getCount() > 1){
							ToastUtil.showLongToast(context, "已经到底了！");
						}else{
							noDataTipText.setText(R.string.no_data_tip_logicians_info);
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			listView.refreshComplete();
			loadingMore = false;
			return false;
		}
		
		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			// A failed fresh load empties the adapter and hides both no-data views, leaving an
			// empty list. A failed footer load keeps what is shown.
			if(!loadingMore){
				activity.hideLoadView();
				adapter.clear();
				noDataLayout.setVisibility(View.GONE);
				noDataContainer.setVisibility(View.GONE);
			}
			listView.refreshComplete();
			loadingMore = false;
			return false;
		}
	};

	// Requests the first page, or the page after the items already shown when loading more
	private void loadData() {
		// The null check skips the view changes if the views have not been injected.
		if(!loadingMore && noDataContainer != null){
			noDataContainer.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		// The offset is the number of books already shown. With 8 shown, the next pull calls
		// start(channelId, 8, 8); a fresh load always starts at 0.
		if(channelType == SourceType.TYPE_CHANNEL) {
			if(loadingMore){
				channelBookLoader.start(channelId, adapter.getCount(), 8);
			}else{
				channelBookLoader.start(channelId, 0, 8);
			}
		}else{
			if(loadingMore){
				logicianBookLoader.start(channelId, adapter.getCount(), 8);
			}else{
				logicianBookLoader.start(channelId, 0, 8);
			}
		}
	}

	/**
	 * The loader that gets the callback follows type, but loadData follows the channelType field.
	 * Both must name the same source for results to arrive.
	 */
	public void setChannel(SourceType type,String channelId){
		this.channelId = channelId;
		if(type == SourceType.TYPE_CHANNEL){
			channelBookLoader.addCallback(loadListener);
		}else{
			logicianBookLoader.addCallback(loadListener);
		}
		loadData();
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadNext() {
		// Drops extra footer pulls while a request is still pending.
		if(!loadingMore){
			loadingMore = true;
			loadData();
		}
	}
	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		// Both holder methods return null, so no custom header or footer holder is supplied.
		return null;
	}
	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
}
