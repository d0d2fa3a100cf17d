/*
 * Drives the search screen inside SearchActivity. Before a search, it shows hot words from
 * HotwordLoader and up to four recent history words from CommonDBHelper. After a search, it swaps
 * that panel for a paged result list from ContentLoader. A search starts from a tapped hot or
 * history word, or from a broadcast carrying the keyword, and search resets offset so the first
 * page replaces the list. Each successful page adds its size to offset, and onLoadNext requests
 * the next 8 items from there. Callbacks are registered in onCreate, adapters are built in
 * onActivityCreated, and the receiver is registered there too and released in onDestroy.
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
import com.quavivex.android.greader.adapter.SearchContentsListAdapter;
import com.quavivex.android.greader.adapter.SearchHistoryWordsAdapter;
import com.quavivex.android.greader.adapter.SearchHotwordsAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.net.response.ResourceInfo;
import com.quavivex.android.greader.net.response.SearchKeyword;
import com.quavivex.android.greader.request.ContentLoader;
import com.quavivex.android.greader.request.HotwordLoader;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.SearchHistoryInfo;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.SearchActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果显示
 * @category 搜索结果显示
 */
public class SearchContentResultFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshListView.RefreshListener {
	// hot gridView
	@ViewInject(R.id.search_gv_hot_content)
	private GridView hotGrid;
	// history gridView
	@ViewInject(R.id.search_gv_history_content)
	private GridView historyGrid;
	// 热词 、历史 父类布局
	@ViewInject(R.id.search_ll_content_hotwords)
	private LinearLayout hotWordsLayout;
	/** 搜索内容结果 */
	@ViewInject(R.id.search_lv_content_result)
	private PullToRefreshListView resultList;
	// 热门搜索 、搜索历史 内容TextView
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value = R.id.search_hot_words_tip)
	private TextView hotWordsTip;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value = R.id.search_history_words_tip)
	private TextView historyWordsTip;
	@ViewInject(value = R.id.search_history_words_tip_line)
	private View historyWordsTipLine;
	private HotwordLoader hotwordLoader = new HotwordLoader();
	private ContentLoader contentLoader = new ContentLoader();
	/**
	 * Holds a copy of the latest history rows read from the database, so the adapter never works
	 * on the list the helper returned.
	 */
	private ArrayList<SearchHistoryInfo> historyList = null;
	private SearchHotwordsAdapter hotwordsAdapter = null;
	private SearchContentsListAdapter contentsAdapter = null;
	private SearchHistoryWordsAdapter historyAdapter = null;
	/**
	 * Number of results already shown for the current keyword; it is 16 after two full pages of 8.
	 * Zero marks the first page, which triggers the loading view and the clearing of old results.
	 */
	private int offset;
	private String keyword;// 关键字
	
	// 热词点击事件
	private AdapterView.OnItemClickListener hotwordClickListener = new AdapterView.OnItemClickListener() {

		// Shared by the hot and history grids. It casts the tapped cell to TextView and the host
		// to SearchActivity, puts the word into the search field, searches it, and then hides the
		// keyboard.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView v = (TextView) view;
			SearchActivity searchActivity = (SearchActivity) getActivity();
			// 点击热词，则重新设置搜索词
			searchActivity.setSearchWord(v.getText().toString());
			// 开始搜索内容
			search(v.getText().toString());
			searchActivity.hideKeyBoard();
		}
	};
	
	
	// 热词回调
	HttpRequestTask.LoadListener hotwordCallback = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String errorMessage,
				Object... values) {
			if ("START_RESULT_NOT_NET".equals(errorMessage)) {
				showNetSetting();
			}
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long total, long loaded,
				boolean update, Object... values) {
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... values) {
			return false;
		}

		// The first keyword with isRecommend == 1 becomes the activity's default search word and
		// is removed, so it never appears among the hot words. The break right after remove stops
		// the for-each before it could step over the changed list.
		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success,
				boolean isResultData, Object... values) {
			if (success) {
				if (hotwordLoader.getTaskId().equals(taskId)) {
					ArrayList<SearchKeyword> keywords = (ArrayList<SearchKeyword>) data;
					if (keywords != null) {
						// An empty but non-null list leaves the tip views unchanged; only a null
						// list or a failure hides them.
						if (keywords.size() > 0) {
							// 过滤到默认搜索词
							for (SearchKeyword keyword : keywords) {
								if (keyword.getIsRecommend() == 1) {
									((SearchActivity) getActivity()).setDefaultSearchWordContent(keyword.getSearchContent());
									keywords.remove(keyword);
									break;
								}
							}
							
							if (keywords.size() > 0) {
								// 加载热词
								hotwordsAdapter.addItems(keywords);
								hotwordsAdapter.notifyDataSetChanged();
								// 显示结果
								showResults();
							} else {
								hideResults();
							}
						}
					} else {
						hideResults();
					}
				}
			} else {
				hideResults();
			}
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... values) {
			hideResults();
			return false;
		}

		// The hot words tip is always hidden or shown together with the history tip line.
		private void hideResults() {
			hotWordsTip.setVisibility(View.GONE);
			historyWordsTipLine.setVisibility(View.GONE);
		}
		private void showResults() {
			hotWordsTip.setVisibility(View.VISIBLE);
			historyWordsTipLine.setVisibility(View.VISIBLE);
		}
	};
	
	// 内容回调
	HttpRequestTask.LoadListener contentCallback = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String errorMessage,
				Object... values) {
			// The loading view is hidden here because loadContents may have shown it for a first
			// page.
			activity.hideLoadView();
			if ("START_RESULT_NOT_NET".equals(errorMessage)) {
				showNetSetting();
			}
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long total, long loaded,
				boolean update, Object... values) {
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... values) {
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success,
				boolean isResultData, Object... values) {
			// Offset 0 means a reply to the first page of a new keyword. The hot words panel gives
			// way to the result list, and earlier results are cleared before this reply is
			// checked, even if it failed.
			if (offset == 0) {
				hotWordsLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				contentsAdapter.clearItems();
				activity.hideLoadView();
			}
			resultList.refreshComplete();
			if (success) {
				if (contentLoader.getTaskId().equals(taskId)) {
					ArrayList<ResourceInfo> contents = (ArrayList<ResourceInfo>) data;
					if (contents != null && contents.size() > 0) {
						// 加载内容结果
						contentsAdapter.addItems(contents);
						contentsAdapter.notifyDataSetChanged();
						// Offset advances by the page size, for example from 8 to 16 after a full
						// second page, so the next loadContents starts after the last shown item.
						offset += contents.size();
					} else {
						// An empty page on a fresh search brings the hot words panel back and
						// shows a no-match toast naming the keyword. On a later page it only
						// reports that there are no more results.
						if (contentsAdapter.getCount() == 0) {
							hotWordsLayout.setVisibility(View.VISIBLE);
							resultList.setVisibility(View.GONE);
							String tip = "没有匹配“" + keyword + "”的内容结果！";
							ToastUtil.showLongToast(getActivity(), tip);
						} else if (contentsAdapter.getCount() > 0) {
							ToastUtil
									.showLongToast(getActivity(), "没有更多的结果！");
						}
						
					}
				}
			}
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... values) {
			if (offset == 0) {
				activity.hideLoadView();
			}
			resultList.refreshComplete();
			// retry calls loadContents with the unchanged offset, so the same page is requested
			// again.
			showRetry(new Runnable() {
				public void run() {
					hideRetry();
					retry();
				}
			});
			return false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_content_layout, container,
				false);
		// 注入view和事件
		ViewUtils.inject(this, view);
		// The root view takes clicks outside the inner widgets, and onClick then hides the soft
		// keyboard.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both callbacks are attached before any request starts. The hot words request starts at
		// once, while content requests wait for a keyword.
		hotwordLoader.addCallback(hotwordCallback);
		hotwordLoader.start(0, 8, 1); // 搜索热词，设置的是只取搜索热词
		contentLoader.addCallback(contentCallback);

	}

	/**
	 * Does nothing while keyword is null or empty. Before each request, the keyword is handed to
	 * the adapter and a page of 8 is requested from offset.
	 */
	private void loadContents() {
		if (!TextUtils.isEmpty(keyword)) {
			if (offset == 0) { // 加载内容的时候，直接显示loadview
				activity.showLoadView();
			}
			contentsAdapter.setKeyword(keyword);
			contentLoader.start(offset, 8, keyword);
		}
	}

	/**
	 * 搜索关键字手动搜索
	 * @param word 内容关键字
	 */
	private void search(String word) {
		keyword = word;
		// Resetting offset makes the first reply clear the previous keyword's results and show the
		// loading view.
		offset = 0;
		loadContents();
	}

	private void retry() {
		loadContents();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The result list stays hidden until the first page of a search arrives, so the hot words
		// panel is what shows at first.
		resultList.setVisibility(View.GONE);
		resultList.setOnRefreshListener(this);
		resultList.setHeaderFooterEnabled(false, true);
		// hotgrid adapter
		hotwordsAdapter = new SearchHotwordsAdapter(getActivity());
		// listView adapter
		contentsAdapter = new SearchContentsListAdapter(getActivity());
		// historyword adapter
		historyAdapter = new SearchHistoryWordsAdapter(getActivity());
		hotGrid.setAdapter(hotwordsAdapter);
		resultList.setAdapter(contentsAdapter);
		historyGrid.setAdapter(historyAdapter);
		hotGrid.setOnItemClickListener(hotwordClickListener);
		historyGrid.setOnItemClickListener(hotwordClickListener);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ResourceInfo info = (ResourceInfo) parent.getAdapter().getItem(
						position);
				// 打开详情页
				switch (info.getResourceType()) {
				case 1:// 散文
					ProseReaderActivity.open(context, info.getResourceId()
							.toString());
					break;
				case 2: // 听书

					AudioBookInfoActivity.open(context, info.getResourceId()
							.toString());

					break;
				case 3:

					BookInfoActivity.open(context, info.getResourceId()
							.toString());
					break;
				default:
					break;
				}
			}
		});

		// The receiver is registered only after the adapters exist, because a received keyword
		// starts a search that uses contentsAdapter.
		registerSearchReceiver();
	}
	@Override
	public void onStart() {
		LogUtil.i("hrc", "onStart()");
		// 加载搜索历史词（最多4条）
		loadHistory();
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.i("hrc", "onResume()");
		super.onResume();
	}

	// 加载历史记录到列表中
	public void loadHistory() {
		List<SearchHistoryInfo> one_history = CommonDBHelper.getInstance()
				.getTopFourHistoryInfoList();
		// A null or empty result leaves the adapter's earlier items in place and only hides the
		// history tip.
		if (one_history != null && one_history.size() > 0) {
			// 有历史记录存在才显示历史记录布局
			historyList = new ArrayList<SearchHistoryInfo>(one_history); // 防止对原对象造成影响

			historyAdapter.replaceItems(historyList);
			historyAdapter.notifyDataSetChanged();
			historyWordsTip.setVisibility(View.VISIBLE);
		}else{
			historyWordsTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver that onActivityCreated registered on the same context.
		unregisterSearchReceiver();
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
	}

	public void hideKeyboard() {
		// peekDecorView returns null when the window has no decor view yet; in that case nothing
		// is hidden.
		View v = activity.getWindow().peekDecorView();
		if (null != v) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	private BroadcastReceiver searchReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action string must match the one added in registerSearchReceiver.
			if ("com.quavivex.android.greader.ui.fragment.SearchContentResultFragment".equals(action)) {
				// A blank keyword is ignored. A new keyword starts a search, while a repeat of the
				// current one only shows a toast when action_type is 1; a missing extra counts as
				// 2.
				String keywords = intent.getStringExtra(SearchActivity.TAG);
				int actionType = intent.getIntExtra("action_type", 2);
				
				if (TextUtils.isEmpty(keywords)) {
					return ;
				}
				
				if (!keywords.equals(keyword)) {
					// 关键字不同的时候才加载
					search(keywords);
				} else {
					if (actionType == 1) {// 手动调用
						ToastUtil.showLongToast(getActivity(), "抱歉该内容已搜索过，请改变内容后在搜索！");
					}
					
				}
			}
			
		}
		
	};
	
	private void registerSearchReceiver() {
		LogUtil.v("--->", "SearchContentResultFragment registryBroadcast");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivex.android.greader.ui.fragment.SearchContentResultFragment");
		context.registerReceiver(searchReceiver, filter);
	}

	private void unregisterSearchReceiver() {
		if (searchReceiver != null) {
			LogUtil.v("--->", "SearchContentResultFragment unregisterBroadcast");
			context.unregisterReceiver(searchReceiver);
		}
	}
	
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadNext() {
		// Continues the current keyword from offset. With no keyword set, loadContents does
		// nothing.
		loadContents();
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
