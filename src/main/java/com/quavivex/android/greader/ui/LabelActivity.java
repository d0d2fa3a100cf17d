/*
 * Shows the content for one tag as pages in a ViewPager with a tab indicator. The tag name becomes
 * the title and the tag id goes to the adapter. The int "type" extra, 0 when absent, is passed to
 * the indicator together with the pager.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.LabelAdapter;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LabelActivity extends BaseActivity{
	
	@ViewInject(R.id.label_pager)
    private ViewPager mViewPager;
	@ViewInject(R.id.label_indicator)
    private TabPageIndicator mIndicator;
	
	private LabelAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills mViewPager and mIndicator; both are null before this call.
		ViewUtils.inject(this);
		String type = getIntent().getStringExtra("tagName");
		setLeftText(type);
		String save = getIntent().getStringExtra("tagId");
		int vType = getIntent().getIntExtra("type", 0);
		mAdapter = new LabelAdapter(getSupportFragmentManager(), save);
		// The adapter is set before the indicator is bound, so the pager already has its pages
		// when setViewPager runs.
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, vType);
		mIndicator.setOnPageChangeListener(pagechangerListener);
	}

	@Override
	protected View newContentView(Bundle arg0) {
		return LayoutInflater.from(this).inflate(R.layout.label_layout, null);
	}
	
	public static void open(Context context, String tagName, String tagId, int type){
		Intent intent = new Intent(context, LabelActivity.class);
		intent.putExtra("tagName", tagName);
		intent.putExtra("tagId", tagId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	/**
	 * All three callbacks are empty; page changes need no handling on this screen.
	 */
	ViewPager.OnPageChangeListener pagechangerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {			
		}
	};

}
