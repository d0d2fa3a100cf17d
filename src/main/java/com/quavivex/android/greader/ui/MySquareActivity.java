/*
 * Hosts a tabbed pager of a user's square content, with MySquareAdapter building the pages for
 * mUserId and type. onCreate reads the extras, sets the title by whether type equals TYPE_MINE,
 * then binds the adapter to the pager and the pager to the TabPageIndicator. Page changes come
 * through pagechangerListener. mModel reports to loadBack, whose callbacks all return false and
 * change nothing.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MySquareAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.request.StringPagedTextRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MySquareActivity extends BaseActivity {
	/**
	 * Compared with the "type" extra; a missing extra defaults to 1, which matches TYPE_MINE.
	 */
	public static int TYPE_MINE=1;
	public static int TYPE_OTHER=2;
	@ViewInject(R.id.label_indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.label_pager)
	private ViewPager mViewPager;
	private int type;
	private MySquareAdapter mAdapter;
	private StringPagedTextRequest mModel = new StringPagedTextRequest();
	private String mUserId;

	public static void open(Context context,String userId, int type) {
		Intent intent = new Intent(context,MySquareActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		type = getIntent().getIntExtra("type", 1);
		mUserId = getIntent().getStringExtra("userId");
		if(type == TYPE_MINE){
			setLeftText("我的广场");
		}else{
			setLeftText("他的广场");
		}
		mModel.addCallback(loadBack);
		mAdapter = new MySquareAdapter(getSupportFragmentManager(),mUserId,type);
		mViewPager.setAdapter(mAdapter);
		// The indicator starts on page 0, and the page listener is set on the indicator, which
		// relays the pager's changes.
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(pagechangerListener);
		// getDimension returns pixels scaled for the screen density.
		mIndicator.setTextSize(getTextSize(R.dimen.size_18dip));
	}

	public void loadData() {
		// Requests 10 items from offset 0 with type "1" for the current user, not mUserId; the
		// reply goes to loadBack.
		mModel.start(AccountManager.getInstance().getCurrentUserId(), 0, 10, "1");
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.label_layout, null);
	}
	
	public float getTextSize(int id){
		return getResources().getDimension(id);
	}
	
	ViewPager.OnPageChangeListener pagechangerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:

				break;
			// The second page reloads each time it becomes current. The first page gets no call.
			case 1:
				mAdapter.commentFragment.reload();
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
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
			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String resId, boolean success, boolean isCache,
				Object... pagingTag) {
			return false;
		}

		@Override
		public boolean onProgress(String resId, long current, long count, boolean success, Object... params) {
			return false;
		}
	};
	
}
