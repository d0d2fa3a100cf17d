/*
 * Pages a user's questions from StringPagedTextRequest into a pull-to-refresh list, starting the
 * first page of 10 as soon as the view is created. Scrolling to the end calls onLoadNext, which
 * requests the next 10 rows offset by the adapter's count while loadingMore blocks overlapping
 * requests. Each outcome reaches the LoadListener: the refresh animation and loading layout end, a
 * non-empty page is appended, and an empty page shows a no-more toast when paging or the empty tip
 * otherwise. Tapping a row updates that row in the adapter and opens the question detail.
 */
package com.quavivex.android.greader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.SquareAdapter2;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.request.StringPagedTextRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.QuestionDetailActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyQuestionFragment extends Fragment implements PullToRefreshListView.RefreshListener{
	@ViewInject(R.id.loading_layout)
	RelativeLayout loadingLayout;
	@ViewInject(R.id.not_data_ll)
	LinearLayout emptyLayout;
	@ViewInject(value=R.id.not_data_ll_tv_tip, typeface=TypeFaceEnum.HANYIQUANTANG)
	TextView emptyTipView;
	@ViewInject(value=R.id.ask_question_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
	TextView askQuestionTip;
	@ViewInject(R.id.ask_question)
	RelativeLayout askQuestionLayout;
	@ViewInject(R.id.label_lv)
	private PullToRefreshListView listView;
	
	private SquareAdapter2 adapter;
	private ArrayList<QuestionResponse> questions = new ArrayList<QuestionResponse>();
	private StringPagedTextRequest loader = new StringPagedTextRequest();
	private String userId = null;
	private boolean loadingMore = false;
	private String filter = null;
	/** The system re-creates the fragment through this constructor; user and filter come from its arguments. */
	public MyQuestionFragment() {
	}

	/**
	 * Stores both values in the arguments Bundle, which onCreateView reads, so they survive the
	 * system re-creating the fragment.
	 */
	public MyQuestionFragment(String userId, String filter) {
		this.userId = userId;
		this.filter = filter;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putString("filter", filter);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments to be set; the empty constructor alone leaves getArguments null.
		userId = getArguments().getString("userId");
		filter = getArguments().getString("filter");
		View root = inflater.inflate(R.layout.question_list_layout, container, false);
		ViewUtils.inject(this, root);
		adapter = new SquareAdapter2(getActivity(), false);
		adapter.setShowUnread(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		listView.setHeaderFooterEnabled(false, true);
		loader.addCallback(loadCallback);
		// The loading layout is shown before the first request. Every LoadListener path except
		// onPreLoad and onProgress hides it.
		showLoading();
		loadPage(0, 10);
		return root;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Changes the row's count in the adapter before the detail screen opens.
			adapter.addEyeCount(position);
			QuestionResponse square = adapter.getSquare(position);
		
			// Passes the question's user id and the question id, both converted to strings.
			QuestionDetailActivity.open(getActivity(),""+ square.getUserId(), ""+ square.getId());
		}
	};
	HttpRequestTask.LoadListener loadCallback = new HttpRequestTask.LoadListener() {
		
		@Override
		public boolean onStartFail(String action, String message, Object... obj) {
			// Resetting loadingMore on start failure lets the next scroll retry the same offset.
			listView.refreshComplete();
			hideLoading();
			loadingMore = false;
			return false;
		}

		@Override
		public boolean onPreLoad(String action, Object... obj) {
			return false;
		}

		@Override
		public boolean onFail(Exception e, String action, Object... obj) {
			listView.refreshComplete();
			hideLoading();
			loadingMore = false;
			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String action,
				boolean success, boolean isCache, Object... obj) {
			listView.refreshComplete();
			hideLoading();
			// A failed or null result leaves the rows untouched and shows no tip.
			if (success && result != null) {
				@SuppressWarnings({ "unchecked" })
				ArrayList<QuestionResponse> list = (ArrayList<QuestionResponse>) result;
				// An empty page while paging shows "没有更多". On the first load it shows the empty
				// tip "没有提问数据".
				if (list.size() > 0 && list != null) {
					adapter.addItems(list);
					adapter.notifyDataSetChanged();
				} else {
					if (loadingMore) {
						ToastUtil.showLongToast(getActivity(), "没有更多");
					} else {
						showEmptyTip("没有提问数据");
					}
				}
			}
			// Cleared after every completed load, whatever its result, so paging can continue.
			loadingMore = false;
			return false;
		}
		
		@Override
		public boolean onProgress(String action, long total, long current,
				boolean isUpload, Object... obj) {
			return false;
		}
	};
	
	/**
	 * The offset is the number of rows already shown. Example: after two pages of 10, onLoadNext
	 * requests offset 20, size 10.
	 */
	public void loadPage(int offset, int pageSize) {
		this.loader.start(userId, offset, pageSize, filter);
	}
	

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}
	
	public void showEmptyTip(String tip) {
		emptyLayout.setVisibility(View.VISIBLE);
		emptyTipView.setText(tip);
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadNext() {
		// Only one next-page request runs at a time; further end-of-list events are dropped until
		// a callback clears the flag.
		if (!loadingMore) {
			loadingMore = true;
			loadPage(adapter.getCount(), 10);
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
	public void onResume() {
		super.onResume();
	}
}
