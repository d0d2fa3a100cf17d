/*
 * Shows a paged list of questions fetched for the current user through a StringPagedRequest, and
 * appends each page to one SquareAdapter2. onCreateView injects the views and wires the adapter,
 * the item-click, footer and load listeners, then requests the first 10 items and shows the
 * loading layout. A footer pull calls onLoadNext, which asks for the next 10 starting at the
 * adapter's current count, and loadListener appends whatever arrives. The loadingMore flag ties
 * these steps together: it blocks overlapping footer requests and lets onPostLoad tell an empty
 * first page from an exhausted list.
 */
package com.quavivex.android.greader.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.SquareAdapter2;
import com.quavivex.android.greader.request.StringPagedRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.ui.AddQuestionActivity;
import com.quavivex.android.greader.ui.QuestionDetailActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SquareAttentionFragment extends BaseFragment implements PullToRefreshListView.RefreshListener{

	/**
	 * ViewUtils.inject in onCreateView fills this and the other annotated view fields, so none of
	 * them may be used before that call.
	 */
	@ViewInject(R.id.label_lv)
	private PullToRefreshListView listView;

	@ViewInject(R.id.loading_layout)
	RelativeLayout loadingLayout;

	@ViewInject(R.id.not_data_ll)
	LinearLayout notDataLayout;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.not_data_ll_tv_tip)
	TextView notDataTip;
	/**
	 * Created in onCreateView and shared by the click listener, the load callback and onLoadNext,
	 * which uses its item count as the next offset.
	 */
	private SquareAdapter2 adapter;

	/**
	 * Created with the fragment; onCreateView registers loadListener on it before the first
	 * request starts.
	 */
	private StringPagedRequest loader = new StringPagedRequest();

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.ask_question_tv)
	Button askQuestionButton;

	/**
	 * Made visible in onCreateView so that the button inside it can open the ask-question screen.
	 */
	@ViewInject(R.id.ask_question)
	RelativeLayout askQuestionLayout;

	
	/**
	 * True while a footer page request is in flight. It stops onLoadNext from starting a second
	 * request, and it decides whether an empty page shows a toast or the empty-state layout.
	 * onPostLoad, onFail and onStartFail clear it.
	 */
	private boolean loadingMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.square_list_layout, container,
				false);
		// Must run before any injected field below is touched, or those fields are still null.
		ViewUtils.inject(this, root);
		adapter = new SquareAdapter2(getActivity(), true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		// no pull-to-refresh at the head, load-more at the footer
		listView.setHeaderFooterEnabled(false,true);
		// Registered before loadQuestions so that the first page's result reaches onPostLoad.
		loader.addCallback(loadListener);
		askQuestionLayout.setVisibility(View.VISIBLE);
		askQuestionButton.setOnClickListener(askClickListener);
		// First page: offset 0, 10 items.
		loadQuestions(0, 10);
		showLoadingLayout();
		return root;
	}

	/**
	 * Requests count items starting at position index for the user id taken from AccountManager;
	 * the results arrive in loadListener.
	 */
	public void loadQuestions(int index, int count) {
		loader.start(AccountManager.getInstance().getCurrentUserId(),
				index, count);
	}
	
	/**
	 * Field initializers run when the fragment is constructed, so this listener and the others
	 * already exist when onCreateView registers them.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Counts a view on the tapped row before the detail screen opens.
			adapter.addEyeCount(position);
			QuestionResponse queston = adapter.getSquare(position);
			// The detail screen takes the asker's user id and the question id as strings.
			QuestionDetailActivity.open(getActivity(), queston.getUserId()+"", queston.getId()+"");
		}
	};

	OnClickListener askClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Opens the ask-question screen with five null arguments and a false flag.
			AddQuestionActivity.open(getActivity(),null, null, null, null, null, false);
		}
	};
	
	private void showLoadingLayout(){
		loadingLayout.setVisibility(View.VISIBLE);
	}
	private void hideLoadingLayout(){
		loadingLayout.setVisibility(View.GONE);
	}
	
	LoadListener loadListener = new LoadListener() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success, boolean fromCache, Object... args) {
			// Ends the footer progress and hides the first-load overlay, whatever the outcome.
			listView.refreshComplete();
			hideLoadingLayout();
			if (success) {
				// The request delivers an ArrayList of QuestionResponse; the cast is unchecked,
				// hence the suppression above.
				ArrayList<QuestionResponse> questions2 =  (ArrayList<QuestionResponse>) data;
				if (questions2!=null && questions2.size() > 0) {
					// New items are appended after earlier pages rather than replacing them.
					adapter.addItems(questions2);
					adapter.notifyDataSetChanged();
				}else{
					// An empty page after a footer pull means the list is exhausted, for example
					// 20 items loaded and the request at offset 20 returns none; an empty first
					// page shows the empty-state layout instead.
					if (loadingMore) {
						ToastUtil.showLongToast(getActivity(), "没有更多");
					}else{
						showEmptyMessage("关注的用户没有相关提问数据");
					}
				}
			}
			// Cleared even when success is false, so a later footer pull can retry.
			loadingMore = false;
			return false;
		}

		@Override
		public boolean onFail(Exception exception, String taskId,
				Object... args) {
			// A failure leaves the list as it is and only resets the progress state, so another
			// footer pull can start.
			listView.refreshComplete();
			loadingMore = false;
			hideLoadingLayout();
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... args) {
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long amount, long total,
				boolean InterruptedException, Object... args) {
			return false;
		}

		@Override
		public boolean onStartFail(String taskId, String msg, Object... args) {
			listView.refreshComplete();
			hideLoadingLayout();
			loadingMore = false;
			return false;
		}
	};

	public void showEmptyMessage(String msg) {
		notDataLayout.setVisibility(View.VISIBLE);
		notDataTip.setText(msg);
	}

	/**
	 * Empty because onCreateView disables the header refresh.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		if(!loadingMore){
			// Example: after two full pages the adapter holds 20 items, so the next request asks
			// for items 20 to 29.
			int offset = adapter.getCount();
			// Set before the request starts, so a second footer pull while it runs is ignored.
			loadingMore = true;
			loadQuestions(offset, 10);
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
