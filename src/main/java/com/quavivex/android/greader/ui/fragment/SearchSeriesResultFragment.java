/*
 * Shows series search results in a paged list, plus a grid of recent history words. The fragment
 * is its own load listener: search stores the term and resets offset to 0, loadResults sends the
 * request, and onPostLoad clears the list on a first page, appends each page and moves offset
 * forward by the rows received. New terms arrive by a broadcast whose action is this class's name
 * or by tapping a history word, and onLoadNext and the retry action reuse loadResults with the
 * current offset. The loader and adapters are created in onViewCreated, and the receiver is
 * registered from onCreate until onDestroy.
 */
package com.quavivex.android.greader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.SearchHistoryWordsAdapter;
import com.quavivex.android.greader.adapter.SearchSerailListAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.request.SeriesResultLoader;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.net.response.SerialInfo;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.SearchHistoryInfo;
import com.quavivex.android.greader.ui.SearchActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.SerialRelationActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SearchSeriesResultFragment extends BaseFragment implements
		View.OnClickListener, HttpRequestTask.LoadListener, PullToRefreshListView.RefreshListener {

	@ViewInject(R.id.search_ll_logicians_hotwords)
	private LinearLayout hotwordsLayout;
	/** Loader请求下一页起始偏移 **/
	private int offset;
	/**
	 * Current term; null until the first search, and loadResults sends nothing while it is empty.
	 */
	private String keyword;

	/**
	 * Set only in initLoader, during onViewCreated.
	 */
	private SeriesResultLoader seriesResultLoader;
	private SearchSerailListAdapter seriesAdapter;

	@ViewInject(value = R.id.search_history_words_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView historyWordsTip;

	@ViewInject(R.id.search_gv_history_logicians)
	private GridView historyGrid;

	@ViewInject(R.id.search_lv_serail_result)
	private PullToRefreshListView resultList;

	private ArrayList<SearchHistoryInfo> historyList = null;
	private SearchHistoryWordsAdapter historyAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here, before the view exists, and removed in onDestroy.
		registerBroadcast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.search_serail_layout, container,
				false);
		// Fills the @ViewInject fields, which initAdapters in onViewCreated relies on.
		ViewUtils.inject(this, view);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initAdapters();
		initLoader();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	/** 热词点击事件 */
	private AdapterView.OnItemClickListener wordClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// History grid cells are expected to be TextViews whose text is the term.
			TextView word = (TextView) view;

			SearchActivity activity = (SearchActivity) getActivity();
			activity.setSearchWord(word.getText().toString());
			// Runs even when the word equals the current keyword, unlike the broadcast path.
			search(word.getText().toString());
			activity.hideKeyBoard();

		}
	};

	private void initAdapters() {
		historyAdapter = new SearchHistoryWordsAdapter(getActivity());
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(wordClickListener);
		
		seriesAdapter = new SearchSerailListAdapter(getActivity());
		resultList.setAdapter(seriesAdapter);
		// Unlike the author tab the list starts visible; onPostLoad hides it only after an empty
		// first page.
		resultList.setVisibility(View.VISIBLE);
		resultList.setOnRefreshListener(this);
		resultList.setHeaderFooterEnabled(false, true);
		resultList.setOnItemClickListener(seriesClickListener);
	}

	private AdapterView.OnItemClickListener seriesClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SerialInfo serialInfo = (SerialInfo) parent.getAdapter().getItem(position);
			// A null row is ignored; otherwise the series opens with its id, its name and a fixed
			// 1.
			if (null != serialInfo) { // 跳转
				SerialRelationActivity.open(getActivity(),
						serialInfo.getId(), serialInfo.getSerailName(), 1);
			}
		}
	};

	private void initLoader() {
		seriesResultLoader = new SeriesResultLoader();
		seriesResultLoader.addCallback(this);
	}

	private void search(String keyword) {
		this.keyword = keyword;
		// offset 0 tells onPostLoad to clear the previous term's rows.
		offset = 0;
		loadResults();
	}

	private void retryLoad() {
		// Asks again from the unchanged offset, so the failed page is not skipped.
		loadResults();
	}

	private void loadResults() {
		if (!TextUtils.isEmpty(keyword)) {
			if (offset == 0) {
				// The loading view covers only the first page.
				activity.showLoadView();
			}
			// The adapter is given the term before every request, first page or next.
			seriesAdapter.setKeyword(keyword);
			// Arguments are term, offset, then 8; after pages of 8 and 8 rows offset is 16.
			seriesResultLoader.start(keyword, offset,
					8);

		}
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
	}

	/** 隐藏键盘 */
	public void hideKeyboard() {
		// peekDecorView returns null until the window's decor exists, and then there is nothing to
		// hide the keyboard from.
		View v = activity.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 显示历史记录及提示
	 */
	public void showHistory() {
		List<SearchHistoryInfo> result = CommonDBHelper.getInstance()
				.getTopFourHistoryInfoList();
		// A null or empty result hides the tip; a non-empty one replaces the grid rows but does
		// not change the tip's visibility.
		if (result != null && result.size() > 0) {
			historyList = new ArrayList<SearchHistoryInfo>(result);
			historyAdapter.replaceItems(historyList);
			historyAdapter.notifyDataSetChanged();
		}

		else {
			historyWordsTip.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onStartFail(String taskId, String dataId, Object... params) {
		if ("START_RESULT_NOT_NET".equals(dataId)) {
			showNetSetting();
		}
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		// Hides the loading view as soon as the load begins; onPostLoad hides it again for a first
		// page.
		activity.hideLoadView();
		return false;
	}

	@Override
	public boolean onPostLoad(Object data, String taskId, boolean success,
			boolean isCache, Object... params) {
		// First-page reply, success or not: the list is shown and old rows are cleared.
		if (offset == 0) {
			resultList.setVisibility(View.VISIBLE);
			seriesAdapter.clearItems();
			activity.hideLoadView();
		}
		// Always ends the list's loading state so later pages can be requested.
		resultList.refreshComplete();
		// Failed replies and replies from other tasks add nothing.
		if (success && seriesResultLoader.getTaskId().equals(taskId)) {
			ArrayList<SerialInfo> datas = (ArrayList<SerialInfo>) data;
			if (datas != null && datas.size() > 0) {
				seriesAdapter.addItems(datas);
				seriesAdapter.notifyDataSetChanged();
				// Advances by the rows received, so offset 8 plus a page of 5 gives 13; an empty
				// page leaves it unchanged.
				offset += datas.size();
			} else if (seriesAdapter.getCount() == 0) {
				// An empty first page hides the list and names the term in a toast; no other view
				// takes its place.
				resultList.setVisibility(View.GONE);
				String msg = "没有匹配“" + keyword + "”的系列结果！";
				ToastUtil.showLongToast(getActivity(), msg);
			} else if (seriesAdapter.getCount() > 0) {
				ToastUtil.showLongToast(getActivity(), "没有更多的结果！");
			}
		}
		return false;
	}

	@Override
	public boolean onFail(Exception exp, String taskId, Object... params) {
		if (offset == 0) {
			activity.hideLoadView();
		}
		resultList.refreshComplete();
		// Retry hides the retry view and repeats the request at the same offset.
		showRetry(new Runnable() {
			@Override
			public void run() {
				hideRetry();
				retryLoad();
			}
		});
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long current, long total,
			boolean done, Object... params) {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		// 加载下一页
		loadResults();
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

	private void registerBroadcast() {
		LogUtil.v("--->", "SearchContentResultFragment registryBroadcast");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SearchSeriesResultFragment.class.getName());
		// Only broadcasts whose action is this class's name reach the receiver.
		context.registerReceiver(receiver, intentFilter);
	}

	private void unregisterBroadcast() {

		if (receiver != null) {
			LogUtil.v("--->", "SearchContentResultFragment unregisterBroadcast");
			context.unregisterReceiver(receiver);
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SearchSeriesResultFragment.class.getName().equals(
					intent.getAction())) {
				// The term comes from the SearchActivity.TAG extra; action_type defaults to 2 when
				// absent.
				String keywords = intent.getStringExtra(SearchActivity.TAG);
				int actionType = intent.getIntExtra("action_type",
						2);

				// Empty terms are ignored; a new term starts a search, and a repeated term only
				// shows a toast when action_type is 1.
				if (!TextUtils.isEmpty(keywords)) {
					if (!keywords.equals(keyword)) {
						search(keywords);
					} else if (actionType == 1) {
						ToastUtil.showLongToast(getActivity(), "抱歉该内容已搜索过，请改变内容后在搜索！");
					}
				}
			}
		}
	};

}
