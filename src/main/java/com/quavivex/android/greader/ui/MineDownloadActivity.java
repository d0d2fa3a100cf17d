/*
 * Shows the download screen as a ViewPager of fragments from MineDownloadAdapter, with a
 * TabPageIndicator bound to the pager and starting on page 0. Selecting page 0 makes its
 * MineLoadedFragment reload.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.MineDownloadAdapter;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.fragment.MineLoadedFragment;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MineDownloadActivity extends BaseActivity {
	@ViewInject(R.id.download_pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.download_indicator)
	private TabPageIndicator mIndicator;
	private MineDownloadAdapter mAdapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		setLeftText(getString(R.string.mine_download));
		// The page listener later reads fragments back from this adapter through getFragment.
		mAdapter=new MineDownloadAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(pagechangerListener);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.mine_download_layout, null);
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, MineDownloadActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Created by the field initializer, so it already exists when onCreate hands it to the
	 * indicator.
	 */
	ViewPager.OnPageChangeListener pagechangerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Only page 0 reloads, and the cast expects the adapter's fragment there to be a
			// MineLoadedFragment; selecting other pages does nothing.
			if(position == 0){
				((MineLoadedFragment) mAdapter.getFragment(position)).reload();
			}
		}
		@Override
		public void onPageScrolled(int i, float f, int j) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
