/*
 * Shows recommended questions as a paged list fed by a StringPagedAltRequest for the current user,
 * with every page appended to one SquareAdapter2. onCreateView injects the views, registers the
 * listeners, requests the first 10 items and shows the loading overlay until the first callback
 * arrives. A pull at the list footer calls onLoadNext, which requests 10 more from the adapter's
 * current count, and loadListener appends the page or reports that nothing came back. The
 * loadingMore flag is shared between onLoadNext and the callbacks, so only one footer request runs
 * at a time and an empty page is reported according to whether it was a first load.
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
import com.quavivex.android.greader.request.StringPagedAltRequest;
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

public class SquareRecommendFragment extends BaseFragment implements PullToRefreshListView.RefreshListener{

	/**
	 * ViewUtils.inject in onCreateView assigns this and every other annotated view field, so they
	 * stay null until then.
	 */
	@ViewInject(R.id.label_lv)
	private PullToRefreshListView listView;

	@ViewInject(R.id.loading_layout)
	RelativeLayout loadingLayout;

	@ViewInject(R.id.not_data_ll)
	LinearLayout notDataLayout;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.not_data_ll_tv_tip)
	TextView notDataTip;

	/**
	 * Built in onCreateView; the click listener, load callback and onLoadNext all read it, and its
	 * item count is the offset of the next page.
	 */
	private SquareAdapter2 adapter;

	/**
	 * Created with the fragment; loadListener is attached in onCreateView before any request is
	 * started.
	 */
	private StringPagedAltRequest loader = new StringPagedAltRequest();

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.ask_question_tv)
	Button askQuestionButton;

	@ViewInject(R.id.ask_question)
	RelativeLayout askQuestionLayout;
	
	/**
	 * Holds only the most recent page, because onPostLoad replaces it with each result; the
	 * adapter keeps the accumulated items.
	 */
	private ArrayList<QuestionResponse> questions = new ArrayList<QuestionResponse>();
	
	/**
	 * Set when a footer request starts and cleared in onPostLoad, onFail and onStartFail. While
	 * true, further footer pulls are ignored, and an empty page gives a toast instead of the
	 * empty-state layout.
	 */
	private boolean loadingMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.square_list_layout, container,
				false);

		// Has to run before the injected fields are used below.
		ViewUtils.inject(this, root);

		adapter = new SquareAdapter2(getActivity(), true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		// no pull-to-refresh at the head, load-more at the footer
		listView.setHeaderFooterEnabled(false, true);

		// Attached before loadQuestions so that the first result is delivered to onPostLoad.
		loader.addCallback(loadListener);
		// First page: 10 items from offset 0.
		loadQuestions(0, 10);
		
		showLoadingLayout();
		
		askQuestionLayout.setVisibility(View.VISIBLE);
		askQuestionButton.setOnClickListener(askClickListener);

		return root;
	}

	/**
	 * Starts a request for count items from position index for the user id held by AccountManager;
	 * the outcome comes back through loadListener.
	 */
	public void loadQuestions(int index, int count) {
		loader.start(AccountManager.getInstance().getCurrentUserId(),  index, count);
	}

	/**
	 * Created with the fragment, so the listener fields are ready when onCreateView hands them to
	 * the views.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Records a view on the tapped row before opening its detail screen.
			adapter.addEyeCount(position);
			QuestionResponse queston = adapter.getSquare(position);
			// The asker's user id and the question id are passed as strings.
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
	LoadListener loadListener = new LoadListener() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success, boolean fromCache, Object... args) {
			// Stops the footer progress and removes the loading overlay for any result.
			listView.refreshComplete();
			hideLoadingLayout();
			if (success) {
				// The cast is unchecked; a null or empty page falls to the else branch.
				questions =  (ArrayList<QuestionResponse>) data;
				if (questions!=null && questions.size() > 0) {
					// Appends the page after those already shown.
					adapter.addItems(questions);
					adapter.notifyDataSetChanged();
				}else{
					// After a footer pull, an empty page means there is nothing more, for example
					// offset 30 after three full pages returning no items; on the first load it
					// shows the empty-state layout.
					if (loadingMore) {
						ToastUtil.showLongToast(getActivity(), "没有更多");
					}else{
						showEmptyMessage("没有相关推荐数据");
					}
				}
			}
			// Reset even if success is false, so the footer can be pulled again.
			loadingMore = false;
			return false;
		}

		@Override
		public boolean onFail(Exception exception, String taskId,
				Object... args) {
			// On failure the list keeps its items; only the progress state is reset so a new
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
	
	private void showLoadingLayout(){
		loadingLayout.setVisibility(View.VISIBLE);
	}
	private void hideLoadingLayout(){
		loadingLayout.setVisibility(View.GONE);
	}

	public void showEmptyMessage(String msg) {
		notDataLayout.setVisibility(View.VISIBLE);
		notDataTip.setText(msg);
	}

	/**
	 * Left empty since the header refresh is turned off in onCreateView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		if(!loadingMore){
			// Example: with 10 items shown, the next request starts at offset 10.
			int offset = adapter.getCount();
			// Set before the request starts, so repeated footer pulls during a load are ignored.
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
