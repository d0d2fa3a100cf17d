/*
 * Pages a user's question comments from StringPagedTextAltRequest into a pull-to-refresh list.
 * Rows are loaded only through reload or onLoadNext, because onCreateView binds the views and the
 * adapter but starts no request. Each request runs through loader, and its LoadListener stops the
 * refresh animation, hides the loading layout, and clears loadingMore on start failure, failure,
 * or completion. A completed page is appended to the adapter; an empty page shows either a no-more
 * toast or the empty tip. Tapping a row opens the question detail.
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
import com.quavivex.android.greader.adapter.QuestionCommentAdapter;
import com.quavivex.android.greader.request.StringPagedTextAltRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.QuestionDetailActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyQuestionCommentFragment extends Fragment implements
		PullToRefreshListView.RefreshListener {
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

	private QuestionCommentAdapter adapter;
	private StringPagedTextAltRequest loader = new StringPagedTextAltRequest();
	private String userId = null;
	/**
	 * True while a next-page request is pending. onLoadNext uses it to skip overlapping requests.
	 * onPostLoad uses it to tell the end of the list from no data at all.
	 */
	private boolean loadingMore = false;
	private String filter = null;

	/** The system re-creates the fragment through this constructor; user and filter come from its arguments. */
	public MyQuestionCommentFragment() {
	}

	/**
	 * Copies both values into the arguments Bundle, because onCreateView reads them from there,
	 * including after the system re-creates the fragment.
	 */
	public MyQuestionCommentFragment(String userId, String filter) {
		this.filter = filter;
		this.userId = userId;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putString("filter", filter);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments to be set; a fragment created through the empty constructor without
		// setArguments fails here.
		userId = getArguments().getString("userId");
		filter = getArguments().getString("filter");
		View root = inflater.inflate(R.layout.question_list_layout, container,
				false);
		ViewUtils.inject(this, root);
		adapter = new QuestionCommentAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		listView.setHeaderFooterEnabled(false, true);
		loader.addCallback(loadCallback);
		return root;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both values are passed as strings built by concatenation, for example a comment
			// number of 12 becomes "12".
			QuestionDetailActivity.open(getActivity(), ""+ adapter.getComment(position).getCommentNum(), ""+ adapter.getComment(position).getId());
		}
	};
	HttpRequestTask.LoadListener loadCallback = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String action, String message,
				Object... obj) {
			// Every failure path resets the same three things, so a later scroll can start a new
			// request.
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
			// An unsuccessful or null result changes no rows and shows no tip; it only ends the
			// refresh and clears the flag.
			if (success && result != null) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ArrayList list = (ArrayList) result;
				// An empty page during paging shows "没有更多". On a first or reload request it shows
				// the empty tip.
				if (list.size() > 0 && list != null) {
					adapter.addComments(list);
					adapter.notifyDataSetChanged();
				} else {
					if (loadingMore) {
						ToastUtil.showLongToast(getActivity(), "没有更多");
					} else {
						showEmptyTip("没有回答数据");
					}
				}
			}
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
	 * The offset counts rows already in the adapter. Example: with 20 rows, onLoadNext calls
	 * loadPage(20, 10).
	 */
	public void loadPage(int offset, int pageSize) {
		loader.start(userId, offset, pageSize, filter);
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
		// A second scroll to the bottom while a page is still pending is ignored until a callback
		// clears the flag.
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

	/**
	 * Refetches as many rows as were shown, in one request. Example: 25 rows are cleared and
	 * loadPage(0, 25) runs. With no rows, the first page of 10 is requested. The loading layout
	 * shown here is hidden by whichever callback fires.
	 */
	public void reload() {
		showLoading();
		int count = adapter.getCount();
		if (count > 0) {
			adapter.clear();
			loadPage(0, count);
		} else {
			loadPage(0, 10);
		}
	}
}
