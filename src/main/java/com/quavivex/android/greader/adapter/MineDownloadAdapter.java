/*
 * Pages two download tabs, finished downloads at position 0 and running ones at any other
 * position. Each fragment that getItem creates is recorded so getFragment can return it.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.fragment.MineLoadedFragment;
import com.quavivex.android.greader.ui.fragment.MineLoadingFragment;

import java.util.HashMap;

public class MineDownloadAdapter extends FragmentPagerAdapter {

	public static final String[] titles = { "已下载" , "下载中" };
	private HashMap<Integer, Fragment> fragments;
	
	public MineDownloadAdapter(FragmentManager fm) {
		super(fm);
		fragments = new HashMap<Integer, Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		// Position 0 gets MineLoadedFragment; getCount is 2, so the else branch serves position 1
		// with MineLoadingFragment.
		if(position==0){
			fragment = new MineLoadedFragment();
			fragments.put(position, fragment);
		}else{
			fragment = new MineLoadingFragment();
			fragments.put(position, fragment);
		}
		return fragment;
	}
	
	/**
	 * Returns null for a position that getItem has not built during this adapter's lifetime.
	 */
	public Fragment getFragment(int position){
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
