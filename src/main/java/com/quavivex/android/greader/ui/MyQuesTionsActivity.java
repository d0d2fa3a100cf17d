/*
 * Lists a user's questions in pages of ten through a StringPagedTextRequest, whose results arrive
 * in loadBack. onCreate reads the type and userId extras, sets the title from the type, wires the
 * adapter and the pull-to-refresh list, and requests the first page. Reaching the footer calls
 * onLoadNext, which asks for the next page starting at the current item count. isLoading prevents
 * overlapping page requests and tells loadBack whether an empty reply means the end of the list or
 * no data at all. onResume reloads every item already shown, in a single request.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.SquareAdapter2;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.request.StringPagedTextRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyQuesTionsActivity extends BaseActivity implements PullToRefreshListView.RefreshListener {
	@ViewInject(R.id.loading_layout)
	RelativeLayout loading_layout;
	@ViewInject(R.id.ask_question)
	RelativeLayout ask_question;
	@ViewInject(R.id.not_data_ll)
	LinearLayout not_data_ll;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.ask_question_tv) TextView ask_question_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.not_data_ll_tv_tip) TextView not_data_ll_tv_tip;

	private ArrayList<QuestionResponse> info = new ArrayList<QuestionResponse>();
	/**
	 * One request object serves every page; loadBack is attached in onCreate.
	 */
	private StringPagedTextRequest mModel = new StringPagedTextRequest();
	@ViewInject(R.id.label_lv)
	private PullToRefreshListView listView;
	private SquareAdapter2 mAdapter;// 我的提问列表布局
	private String mUserId = null;
	/**
	 * True while a next-page request is pending; both onFail and onPostLoad reset it.
	 */
	private boolean isLoading = false;
	private String mType = null;
	
	public static void open(Context context, String userId, String type) {
		Intent intent = new Intent(context, MyQuesTionsActivity.class);
		intent.putExtra("type", type);// 1为我的提问
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType =getIntent().getStringExtra("type");
		if("1".equals(mType)){
			setLeftText("我的提问");
		}else{
			setLeftText("TA发布的提问");
		}
		mUserId = getIntent().getStringExtra("userId");
		ViewUtils.inject(this);
		mAdapter = new SquareAdapter2(_this, false);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(lvListener);
		listView.setOnRefreshListener(this);
		// Header off, footer on: only load-more is used, and onRefresh does nothing.
		listView.setHeaderFooterEnabled(false, true);
		mModel.addCallback(loadBack);
		showLoding();
		loadData(0, 10);
		
		
	}

	// 访问服务器携带参数
	public void loadData(int start, int length) {
		// The type is sent to the server unchanged along with the offset and count.
		mModel.start(mUserId, start, length, mType);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.question_list_layout, null);
	}

	// 加载转圈布局显示
	private void showLoding() {
		loading_layout.setVisibility(View.VISIBLE);
	}

	// 加载转圈布局隐藏
	private void hideLoding() {
		loading_layout.setVisibility(View.GONE);
	}
	
	public void noDataTip(String tip){
		not_data_ll.setVisibility(View.VISIBLE);
		not_data_ll_tv_tip.setText(tip);
		
	}
	
	// 头部刷新，不加载数据
	@Override
	public void onRefresh() {
	}

	// 加载下一页
	@Override
	public void onLoadNext() {
		// The offset is the count so far. Example: with 20 items shown it asks for 10 starting at
		// 20.
		if(!isLoading){
			loadData(mAdapter.getCount(), 10);
			isLoading = true;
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
	
	AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {
		/**
		 * Callback method to be invoked when an item in this AdapterView has
		 * been clicked.
		 * <p>
		 * Implementers can call getItemAtPosition(position) if they need to
		 * access the data associated with the selected item.
		 * 
		 * @param parent
		 *            The AdapterView where the click happened.
		 * @param view
		 *            The view within the AdapterView that was clicked (this
		 *            will be a view provided by the adapter)
		 * @param position
		 *            The position of the view in the adapter.
		 * @param id
		 *            The row id of the item that was clicked.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Raises the row's view count locally before opening the detail.
			mAdapter.addEyeCount(position);
			QuestionResponse item = mAdapter.getSquare(position);
			QuestionDetailActivity.open(_this, 
					"" + item.getUserId(),"" + item.getId());
		}
	};

	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String resId, String msg, Object... params) {
			return false;
		}

		@Override
		public boolean onPreLoad(String resId, Object... params) {
			return false;
		}

		@Override
		public boolean onFail(Exception e, String resId, Object... params) {
			listView.refreshComplete();
			hideLoding();
			isLoading = false;
			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String resId, boolean success, boolean isCache,
				Object... pagingTag) {
			listView.refreshComplete();
			hideLoding();
			if (success && result != null) {
				ArrayList<QuestionResponse> item = (ArrayList<QuestionResponse>) result;
				if (item.size() > 0 && item != null) {
					mAdapter.addItems(item);
					mAdapter.notifyDataSetChanged();
				}  else {
					// An empty reply during load-more gives a toast; on a first or reload fetch it
					// shows the no-data panel.
					if (isLoading) {
						ToastUtil.showLongToast(_this, "没有更多");
					} else {
						noDataTip("没有提问数据");
					}
				}
			}
			// Cleared after every reply, successful or not.
			isLoading = false;
			return false;
		}


		@Override
		public boolean onProgress(String resId, long current, long count, boolean success, Object... params) {
			return false;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: with 30 items shown, clears them and requests offset 0 with length 30. Skipped
		// when the list is empty, which includes the first resume after onCreate, or while a page
		// request is pending.
		int rel = mAdapter.getCount();
		if (rel > 0 && !isLoading) {
			mAdapter.clearItems();
			loadData(0, rel);
		}
	}
}
