/*
 * Builds a two-page fragment pager: position 0 gets a new SquareRecommendFragment and every other
 * position a SquareAttentionFragment. Each fragment it creates is remembered by position so
 * getFragment can hand it back later, and the page count and titles both come from the titles
 * array.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.fragment.SquareAttentionFragment;
import com.quavivex.android.greader.ui.fragment.SquareRecommendFragment;

import java.util.HashMap;

public class SquareAdapter extends FragmentPagerAdapter {

	public static final String[] titles={"推荐","关注"};
	
	private HashMap<Integer, Fragment> fragments;
	
	public SquareAdapter(FragmentManager fm) {
		super(fm);
		fragments = new HashMap<Integer, Fragment>();
	}
	
	/**
	 * Returns null until getItem has run for that index, and returns the newest instance if
	 * getItem ran again for the same position.
	 */
	public Fragment getFragment(int index){
		return fragments.get(index);
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;
		switch (position) {
		case 0:
			fragment = new SquareRecommendFragment();
			fragments.put(position, fragment);
			break;
		default:
			fragment = new SquareAttentionFragment();
			fragments.put(position, fragment);
			break;
		}
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the array; with two titles, position 3 would map to
		// titles[1].
		return titles[ position % titles.length ];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
}
