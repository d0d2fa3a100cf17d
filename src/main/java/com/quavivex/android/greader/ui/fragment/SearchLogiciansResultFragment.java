/*
 * Shows an author search tab with hot words and recent history words in grids, and, once a search
 * runs, a paged list of matching authors. A search starts from a tap on a hot or history word, or
 * from a broadcast whose action is this class's name; both go through search, which stores the
 * term, resets offset to 0 and calls loadLogicians. The two loaders report back through
 * hotwordsCallback and resultCallback. resultCallback appends each page to the adapter and
 * advances offset, so onLoadNext simply asks again from where the last page ended. keyword and
 * offset are the state that result loads, their callback and retries all read.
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
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.SearchHistoryWordsAdapter;
import com.quavivex.android.greader.adapter.SearchHotwordsAdapter;
import com.quavivex.android.greader.adapter.SearchLogiciansListAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.request.HotwordLoader;
import com.quavivex.android.greader.request.LogiciansResultLoader;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.net.response.AuthorInfo;
import com.quavivex.android.greader.net.response.SearchKeyword;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.SearchHistoryInfo;
import com.quavivex.android.greader.ui.LogiciansInfoActivity;
import com.quavivex.android.greader.ui.SearchActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 名家结果界面
 *
 */
public class SearchLogiciansResultFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.RefreshListener {
	/**搜索词语*/
	private String keyword;
	
	/** Loader请求下一页起始偏移 **/
	private int offset;
	
	/**
	 * Container of the hot word area; resultCallback hides it when a first page arrives and shows
	 * it again when that first page is empty.
	 */
	@ViewInject(R.id.search_ll_logicians_hotwords)
	private LinearLayout hotwordsLayout;
	@ViewInject(R.id.search_gv_hot_content)
	private GridView hotWordsGrid;
	
	@ViewInject(R.id.search_lv_logicians_result)
	private PullToRefreshListView resultList;
	
	@ViewInject(value = R.id.search_hot_words_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView hotWordsTip; 
	
	@ViewInject(value = R.id.search_history_words_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView historyWordsTip; 
	@ViewInject(R.id.search_history_words_tip_line)
	private View historyWordsTipLine;
	
	/**
	 * Fills hotwordsAdapter through hotwordsCallback; the adapter itself is only created in
	 * onActivityCreated.
	 */
	private HotwordLoader logiciansHotwordsLoader = new HotwordLoader();
	/**
	 * Shared by the first search and every later page; resultCallback compares its getTaskId so
	 * only this loader's responses are applied.
	 */
	private LogiciansResultLoader logiciansResultLoader = new LogiciansResultLoader();
	
	private SearchHotwordsAdapter hotwordsAdapter = null;
	private SearchLogiciansListAdapter logiciansAdapter = null;
	
	@ViewInject(R.id.search_gv_history_logicians)
	private GridView historyGrid;
	/**
	 * Copy of the rows last read by showHistory, handed to historyAdapter.
	 */
	private ArrayList<SearchHistoryInfo> historyList = null;
	private SearchHistoryWordsAdapter historyAdapter = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_logicians_layout, container, false);
		// Binds every @ViewInject field to its view in this layout; those fields stay null until
		// this runs, so code touching them must run after onCreateView.
		ViewUtils.inject(this, view);
		// A tap on empty space in the root view reaches onClick, which hides the soft keyboard.
		view.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logiciansHotwordsLoader.addCallback(hotwordsCallback);
		// Asks for hot words right away with the arguments 0, 8 and 2; the reply lands in
		// hotwordsCallback.
		logiciansHotwordsLoader.start(0, 8, 2);
		// Only registers the callback; no result request is sent until a keyword exists.
		logiciansResultLoader.addCallback(resultCallback);
	}
	
	/**根据得到词集加载名家结果*/
	private void loadLogicians(){
		// Does nothing while no term is set, so onLoadNext or a retry before the first search
		// sends no request.
		if(!TextUtils.isEmpty(keyword)){
			// Only the first page covers the screen with the loading view, and resultCallback
			// likewise hides it only while offset is still 0.
			if(offset == 0){
				activity.showLoadView();
			}
			// Requests from the current offset with the signed-in user's id; after pages of 8 and
			// 5 rows offset is 13, so the next call starts at 13.
			logiciansResultLoader.start(offset, 8, keyword,AccountManager.getInstance().getCurrentUserId());
		}
	}
	
	private void search(String keyword){
		this.keyword = keyword;
		// Resetting offset marks the next response as a first page, which makes resultCallback
		// clear the old term's rows before adding new ones.
		offset = 0;
		loadLogicians();
	}

	/**重新加载名家结果*/
	private void retryLoad() {
		// Repeats the request from the unchanged offset, so a failed page is asked for again
		// rather than skipped.
		loadLogicians();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 8 is View.GONE: the result list stays hidden until the first page of a search arrives.
		resultList.setVisibility(8);
		resultList.setOnRefreshListener(this);
		resultList.setHeaderFooterEnabled(false, true);
		hotwordsAdapter = new SearchHotwordsAdapter(getActivity());
		logiciansAdapter = new SearchLogiciansListAdapter(getActivity());
		historyAdapter = new SearchHistoryWordsAdapter(getActivity());
		
		hotWordsGrid.setAdapter(hotwordsAdapter);
		resultList.setAdapter(logiciansAdapter);
		// The hot and history grids share one listener, so a tap on either runs the same search.
		hotWordsGrid.setOnItemClickListener(wordClickListener);
		
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(wordClickListener);
		
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are the AuthorInfo objects added by resultCallback; the author id is passed
				// on as a string.
				AuthorInfo authorInfo = (AuthorInfo) parent.getAdapter().getItem(position);
				LogiciansInfoActivity.open(context, authorInfo.getAuthorId().toString());
			}
		});
		
		// The receiver is registered here and removed in onDestroy.
		registerBroadcast();
	}
	@Override
	public void onStart() {
		LogUtil.i("hrc","onStart()");
		// Runs on every start, so history written while the fragment was stopped shows when it
		// returns.
		showHistory();
		super.onStart();
	}
	@Override
	public void onResume() {
		LogUtil.i("hrc","onResume()");
		super.onResume();
	}
	
	/**显示历史记录及提示*/
	public void showHistory() {
		// A null or empty result hides the history tip and leaves the grid's earlier rows in
		// place.
		List<SearchHistoryInfo> result = CommonDBHelper.getInstance().getTopFourHistoryInfoList();
		if (result!=null&&result.size() > 0) {
			// Rows are copied into a fresh list before being handed to the adapter.
			historyList = new ArrayList<SearchHistoryInfo>(result);
			historyAdapter.replaceItems(historyList);
			historyAdapter.notifyDataSetChanged();
			historyWordsTip.setVisibility(View.VISIBLE);
		} else { 
			historyWordsTip.setVisibility(View.GONE);
		}
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	/**热词点击事件*/
	private AdapterView.OnItemClickListener wordClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Grid cells are expected to be TextViews; their text is the search term.
			TextView word = (TextView) view;
			
			SearchActivity activity = (SearchActivity) getActivity();
			// Puts the word in the activity's search box, then searches; unlike the broadcast path
			// this runs even when the word equals the current keyword.
			activity.setSearchWord(word.getText().toString());
			search(word.getText().toString());
			activity.hideKeyBoard();
			
		}
	};
	
	
	
	/**名家热词加载监听器*/
	HttpRequestTask.LoadListener hotwordsCallback = new HttpRequestTask.LoadListener(){

		@Override
		public boolean onStartFail(String taskId, String dataId, Object... params) {
			// Only the no-network start failure opens the network prompt; other start failures are
			// ignored.
			if("START_RESULT_NOT_NET".equals(dataId)){
				showNetSetting();
			}
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			return false;
		}

		@Override
		public boolean onFail(Exception exp, String taskId, Object... params) {
			hideTips();
			return false;
		}

		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success, boolean isCache, Object... params) {
			if(success){
				// Responses from any other task are ignored.
				if(logiciansHotwordsLoader.getTaskId().equals(taskId)){
					ArrayList<SearchKeyword> result = (ArrayList<SearchKeyword>)data;
					if(result != null && result.size() > 0){
						for(SearchKeyword keyword : result){
							// The first keyword flagged 1 becomes the activity's default author
							// search word and is dropped from the grid list; the break is needed
							// because removing inside a for-each loop would make the next
							// iteration throw ConcurrentModificationException.
							if(keyword.getIsRecommend()==1){
								((SearchActivity)getActivity()).setDefaultSearchWordLogicians(keyword.getSearchContent());
								result.remove(keyword);
								break;
							}
						}
						// If the recommended word was the only one, the list is now empty and the
						// tips are hidden instead.
						if(result.size() > 0) {
							hotwordsAdapter.addItems(result);
							hotwordsAdapter.notifyDataSetChanged();
							showTips();
						} else hideTips();
					}else hideTips();
				}
			}else {
				hideTips();
			}
			return false;
		}

		private void hideTips() {
			hotWordsTip.setVisibility(View.GONE);
			historyWordsTipLine.setVisibility(View.GONE);
		}
		private void showTips() {
			hotWordsTip.setVisibility(View.VISIBLE);
			historyWordsTipLine.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean onProgress(String taskId, long current, long total, boolean done,
				Object... params) {
			return false;
		}
		
	};
	
	
	
	/**名家结果加载监听器*/
	HttpRequestTask.LoadListener resultCallback = new HttpRequestTask.LoadListener(){

		@Override
		public boolean onStartFail(String taskId, String dataId, Object... params) {
			if("START_RESULT_NOT_NET".equals(dataId)){
				showNetSetting();
			}
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success, boolean isCache, Object... params) {
			// offset 0 means this is the reply to a new search: the hot words give way to the
			// list, old rows are cleared and the loading view is dismissed, whether or not the
			// reply succeeded.
			if(offset == 0){
				hotwordsLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				logiciansAdapter.clearItems();
				activity.hideLoadView();
			}
			// Ends the list's loading state in every case so another page can be asked for.
			resultList.refreshComplete();
			// A failed or foreign response still ran the reset above but adds nothing.
			if(success && logiciansResultLoader.getTaskId().equals(taskId)){
				ArrayList<AuthorInfo> datas = (ArrayList<AuthorInfo>) data;
				if(datas != null && datas.size() > 0){
					logiciansAdapter.addItems(datas);
					logiciansAdapter.notifyDataSetChanged();
					// Advances by the rows actually received, so 8 then 3 gives 11; an empty page
					// leaves offset unchanged.
					offset += datas.size();
				}else if(logiciansAdapter.getCount()==0){
					hotwordsLayout.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					String msg = "没有匹配“" + keyword + "”的名家结果！";
					ToastUtil.showLongToast(getActivity(), msg);
				}else if(logiciansAdapter.getCount()>0){
					ToastUtil.showLongToast(getActivity(), "没有更多的结果！");
				}
			}
			return false;
		}

		@Override
		public boolean onFail(Exception exp, String taskId, Object... params) {
			// Only a first page had the loading view shown.
			if(offset == 0){
				activity.hideLoadView();
			}
			resultList.refreshComplete();
			// The retry action hides the retry view and requests the same offset again.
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
		public boolean onProgress(String taskId, long current, long total, boolean done,
				Object... params) {
			return false;
		}
		
	};

	@Override
	public void onClick(View v) {
		hideKeyboard();
	}

	/**隐藏键盘*/
	public void hideKeyboard(){
		// peekDecorView returns null until the window's decor exists, and then there is no window
		// token to hide the keyboard from.
		View v = activity.getWindow().peekDecorView();
		if (v != null){
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadNext() {
		// 加载下一页
		loadLogicians();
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
		LogUtil.v("--->", "SearchLogiciansResultFragment registryBroadcast");
		IntentFilter intentFilter = new IntentFilter();
		// The action is the class name, so senders must use that exact string to reach the
		// receiver.
		intentFilter.addAction(SearchLogiciansResultFragment.class.getName());
		context.registerReceiver(receiver, intentFilter);
	}
	
	
	private void unregisterBroadcast() {
		
		// receiver is set by its field initializer and never cleared here, so this check passes
		// whenever the fragment exists.
		if(receiver != null) {
			LogUtil.v("--->", "SearchLogiciansResultFragment unregisterBroadcast");
			context.unregisterReceiver(receiver);
		}
		
	}
	
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(SearchLogiciansResultFragment.class.getName().equals(intent.getAction())) {
				// The term comes from the extra keyed by SearchActivity.TAG; action_type defaults
				// to 2 when absent.
				String keywords = intent.getStringExtra(SearchActivity.TAG);
				int actionType = intent.getIntExtra("action_type", 2);
				
				// Empty terms are ignored; a new term runs a search, and a repeated term only
				// shows a toast when action_type is 1, so a repeat with action_type 2 does
				// nothing.
				if(!TextUtils.isEmpty(keywords)) {
					if(!keywords.equals(keyword)) {
						search(keywords);
					} else if(actionType == 1){
						ToastUtil.showLongToast(getActivity(), "抱歉该内容已搜索过，请改变内容后在搜索！");
					}
				}
			}
		}
	};
	
	
	
	
}
