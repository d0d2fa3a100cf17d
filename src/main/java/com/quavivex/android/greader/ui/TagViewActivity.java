/*
 * Shows the collection screen, titled with R.string.mine_collect: a ViewPager of TagViewAdapter
 * pages with a TabPageIndicator tab strip. Both views are injected from mine_collection_layout by
 * ViewUtils.inject, which must run before they are wired.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.TagViewAdapter;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TagViewActivity  extends BaseActivity{
	@ViewInject(R.id.collect_indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.collect_pager)
	private ViewPager mViewPager;
	private TagViewAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText(getString(R.string.mine_collect));
		mAdapter = new TagViewAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound to the pager starting at page 0. The page listener is set on the
		// indicator rather than directly on the pager.
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(pagechangerListener);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.mine_collection_layout, null);
	}
	
	public static void open(Context context){
		Intent it = new Intent(context, TagViewActivity.class);
		context.startActivity(it);
	}
	
	/**
	 * All three callbacks are empty, so page changes need no extra handling.
	 */
	OnPageChangeListener pagechangerListener=new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {

		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
	       
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		
		}
	};
}
