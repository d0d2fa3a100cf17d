/*
 * Shows either the users who follow a given user or the users that user follows, chosen by the
 * isFansList extra. open passes the user id, a title and that flag. onCreate builds the adapter
 * and starts a single TwoStringRequest whose second argument depends on the flag. loadBack hides
 * the loading layer and then either appends the returned users to the adapter or shows a tip for
 * that list type. The adapter is put in operating mode when the listed user is not the logged-in
 * user.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.FansListAdapter;
import com.quavivex.android.greader.request.TwoStringRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FansListActivity extends BaseActivity {
	@ViewInject(R.id.label_lv)
	PullToRefreshListView listView;
	/**
	 * Shared by loadData and loadBack. Its single request's outcome always arrives in loadBack.
	 */
	private TwoStringRequest mGetAttentionUsersModel = new TwoStringRequest();
	private FansListAdapter mAdapter;
	@ViewInject(R.id.not_data_ll)
	LinearLayout not_data_ll;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.not_data_ll_tv_tip)
	TextView not_data_ll_tv_tip;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.ask_question_tv)
	TextView ask_question_tv;
	@ViewInject(R.id.loading_layout)
	RelativeLayout loading_layout;
	/**
	 * 是否是粉丝列表，否则为关注列表
	 * */
	private boolean mIsFansList = false;
	private String mUserId;
	/**
	 * Used as the screen title. It is whatever text the caller passed to open.
	 */
	private String mAttentionOrFans;
	public static void open(Context context, String userId,
			String attentionOrFans, boolean isFansList) {
		Intent intent = new Intent(context, FansListActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("attentionOrFans", attentionOrFans);// 我的粉丝，我的关注
		intent.putExtra("isFansList", isFansList);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mAttentionOrFans = getIntent().getStringExtra("attentionOrFans");
		setLeftText(mAttentionOrFans);
		mIsFansList = getIntent().getBooleanExtra("isFansList", false);
		mUserId = getIntent().getStringExtra("userId");
		mAdapter = new FansListAdapter(_this, mIsFansList);
		// Must be set before data arrives, because isOtherPersonUser compares against mUserId,
		// which was read just above.
		mAdapter.setOperating(isOtherPersonUser());
		listView.setAdapter(mAdapter);
		listView.setHeaderFooterEnabled(false,true);
		mGetAttentionUsersModel.addCallback(loadBack);
		loadData(mIsFansList);
		// The loading layer is hidden by loadBack, in onFail or onPostLoad.
		showLoding();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.fans_layout, null);
	}

	/**
	 * true requests "myFuns" (followers); false requests "myAttentions" (followed users).
	 */
	public void loadData(boolean page_from) {
		if (page_from) {
			mGetAttentionUsersModel.start(mUserId, "myFuns");
		} else {
			mGetAttentionUsersModel.start(mUserId,
					"myAttentions");
		}
	}

	HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String conditions, String reason,
				Object... pas) {
			return false;
		}
		
		@Override
		public boolean onPreLoad(String conditions, Object... pas) {
			return false;
		}
		
		@Override
		public boolean onFail(Exception e, String conditions, Object... pas) {
			// A failed request ends the refresh and hides the loading layer but shows no tip, so
			// the list stays as it was.
			listView.refreshComplete();
			hideLoding();
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object data, String conditions, boolean isSuccess, boolean isUpdate, Object... pas) {
			listView.refreshComplete();
			hideLoding();
			// Only data delivered with isSuccess true is shown. A null or empty list shows the tip
			// and leaves the adapter's earlier rows as they were.
			if (isSuccess) {
				ArrayList list = (ArrayList) data;
				if (list != null && list.size() > 0) {
					// The rows are appended, not replaced, so each successful load adds to the
					// rows already in the adapter.
					mAdapter.addFans(list);
					mAdapter.notifyDataSetChanged();
				} else {
					// The tip matches the list type: the follower text when mIsFansList is true,
					// otherwise the followed-users text.
					if (mIsFansList) {
						noDataTip("没有粉丝数据");
					} else if (!mIsFansList) {
						noDataTip("没有关注数据");
					}
				}
			}
			return false;
		}

		@Override
		public boolean onProgress(String conditions, long total, long progress, boolean toastAble, Object... pas) {
			return false;
		}
	};

	/**
	 * Returns true when the listed user differs from the logged-in user. String.valueOf turns a
	 * null mUserId into "null", so a missing extra counts as another user.
	 */
	private boolean isOtherPersonUser() {
		String loginUserId = AccountManager.getInstance().getCurrentUserId();
		return !loginUserId.equals(String.valueOf(mUserId));
	}

	private void showLoding() {
		loading_layout.setVisibility(View.VISIBLE);
	}

	private void hideLoding() {
		loading_layout.setVisibility(View.GONE);
	}
	/*
	 * 无数据时显示提示
	 * */
	public void noDataTip(String tip) {
		// The tip layout is only ever made visible here; nothing in this class hides it again.
		not_data_ll.setVisibility(View.VISIBLE);
		not_data_ll_tv_tip.setText(tip);
	}
}
