/*
 * Shows the square screen, titled "广场": a ViewPager of SquareAdapter pages with a TabPageIndicator
 * tab strip above it. Both views are injected from label_layout by ViewUtils.inject, so the pager
 * and indicator can be wired only after that call.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.SquareAdapter;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SquareActivity  extends BaseActivity{
	@ViewInject(R.id.label_indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.label_pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.ask_question)
	RelativeLayout ask_question;
	private SquareAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText("广场");
		mAdapter = new SquareAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound to the pager starting at page 0. The page listener is set on the
		// indicator rather than directly on the pager.
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(pagechangerListener);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.label_layout, null);
	}
	
	public static void open(Context context){
		Intent it = new Intent(context, SquareActivity.class);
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
