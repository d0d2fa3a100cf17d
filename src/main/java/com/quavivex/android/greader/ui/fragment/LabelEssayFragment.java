/*
 * Shows the short texts tagged with one label as a paged list, ten items per request, and opens
 * the prose reader when a row is tapped. onCreateView injects the views, builds the adapter,
 * registers loadListener on the loader and requests the first page. Further pages come from the
 * footer through onLoadNext, which starts at the number of rows the adapter already has.
 * loadListener appends each page it receives. When a page is empty, it shows the empty view for
 * the first page or a toast for a footer page. The loadingMore flag, shared by onLoadNext and
 * every callback, keeps footer requests from overlapping.
 */
package com.quavivex.android.greader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.LabelEssayListAdapter;
import com.quavivex.android.greader.request.QueryWithPagingRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.ResourceResponse;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LabelEssayFragment extends BaseFragment implements PullToRefreshListView.RefreshListener{
	@ViewInject(R.id.label_lv)
	private PullToRefreshListView listView;
	@ViewInject(R.id.loading_layout)
	RelativeLayout loadingLayout;
	@ViewInject(R.id.not_data_ll)
	LinearLayout	emptyLayout;
	@ViewInject(value = R.id.not_data_ll_tv_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	TextView 	emptyTextView;
	private LabelEssayListAdapter adapter;
	/**
	 * Keeps only the latest page from onPostLoad; each success replaces it, and the rows go to the
	 * adapter through addItems.
	 */
	private ArrayList<ResourceResponse> essays;
	/**
	 * The same request object serves the first page and all footer pages; onCreateView attaches
	 * loadListener to it.
	 */
	private QueryWithPagingRequest loader = new QueryWithPagingRequest();
	/**
	 * True from a footer request until its onPostLoad, onFail or onStartFail. Blocks overlapping
	 * requests and separates "end of list" from "no data".
	 */
	private boolean loadingMore = false;
	/**
	 * Restored from the arguments in onCreateView, so it survives the system re-creating the
	 * fragment.
	 */
	private String labelId;
	
	/** The system re-creates the fragment through this constructor; the label comes from its arguments. */
	public LabelEssayFragment() {
	}

	/**
	 * Stores the label both in the field and in the arguments, since only the arguments reach a
	 * re-created instance.
	 */
	public LabelEssayFragment(String label) {
		super();
		labelId = label;
		Bundle args = new Bundle();
		args.putString("labelId", label);
		setArguments(args);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Takes the tapped row's resource id from the adapter and opens the prose reader with
			// it as a string.
			ProseReaderActivity.open(getActivity(), String.valueOf(adapter.getEssay(position).getResourceId()));
		}
	};
	
	/** 加载回调监听 */
	HttpRequestTask.LoadListener loadListener = new HttpRequestTask.LoadListener() {
		
		@Override
		public boolean onStartFail(String tag, String error, Object... params) {
			// Even a request that never started must clear loadingMore, or every later footer pull
			// would be ignored.
			listView.refreshComplete();
			hideLoadingLayout();
			loadingMore = false;
			return false;
		}
		
		@Override
		public boolean onProgress(String tag, long total, long loaded, boolean upload, Object... params) {
			return false;
		}
		
		@Override
		public boolean onPreLoad(String tag, Object... params) {
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object result, String tag, boolean isSuccess, boolean isCache, Object... params) {
			// Called before the success check so the footer's loading state ends on every outcome.
			listView.refreshComplete();
			// If isSuccess is false, no rows are added and the loading layout is not touched; only
			// loadingMore is reset below.
			if (isSuccess) {
				hideLoadingLayout();
				// Unchecked cast of the loader's result; null goes to the empty branch.
				essays = (ArrayList<ResourceResponse>) result;
				if (essays != null && essays.size() > 0) {
					adapter.addItems(essays);
					adapter.notifyDataSetChanged();
				} else {
					// With loadingMore false, the empty result is the first page at offset 0, so
					// the empty view is shown. With it true, a footer page such as offset 10 came
					// back empty, so only a toast is shown.
					if (!loadingMore) {
						showEmptyMessage("没有相关标签的短文");
					} else if (loadingMore) {
						ToastUtil.showLongToast(getActivity(), "已经到底了！");
					}
				}
			}
			// Reset whatever the result, so the next footer pull can send a request.
			loadingMore = false;
			return false;
		}
		
		@Override
		public boolean onFail(Exception e, String tag, Object... params) {
			// Same cleanup as onStartFail; rows already loaded stay.
			listView.refreshComplete();
			loadingMore = false;
			hideLoadingLayout();
			return false;
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The label must already be in the arguments, which the one-argument constructor ensures.
		labelId = getArguments().getString("labelId");
		View view = inflater.inflate(R.layout.label_list_layout, container, false);
		ViewUtils.inject(this, view);
		adapter = new LabelEssayListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		// False for the header and true for the footer, matching the empty onRefresh and the
		// working onLoadNext.
		listView.setHeaderFooterEnabled(false, true);
		// Attached before the first loadPage, and after listView and adapter are set, since the
		// callbacks use both.
		loader.addCallback(loadListener);
		showLoadingLayout();
		// First request: offset 0, limit 10, loadingMore false.
		loadPage(0, 10);
		return view;
	}
	
	/**
	 * 分页加载该标签下的短文（资源类型 1）
	 *
	 * @param offset
	 * @param limit
	 */
	public void loadPage(int offset, int limit) {
		// Uses the current user id, this label and the given offset and limit; the answer arrives
		// in loadListener.
		loader.start(AccountManager.getInstance().getCurrentUserId(), labelId, 1, offset, limit);
	}
	
	/**
	 * 显示加载中界面
	 */
	private void showLoadingLayout() {
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 关闭加载中界面
	 */
	private void hideLoadingLayout() {
		loadingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The empty view is only ever shown here; no code in this class hides it again.
	 */
	public void showEmptyMessage(String msg) {
		emptyLayout.setVisibility(View.VISIBLE);
		emptyTextView.setText(msg);
	}

	/**
	 * Empty because the header is disabled in onCreateView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		// Blocks a second footer request while one is pending. The offset is the adapter's current
		// row count: after one full page it is 10, and the limit stays 10.
		if (!loadingMore) {
			int offset = adapter.getCount();
			loadingMore = true;
			loadPage(adapter.getCount(), 10);
		}
	}

	/**
	 * No custom header or footer holder; both methods return null.
	 */
	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
}
