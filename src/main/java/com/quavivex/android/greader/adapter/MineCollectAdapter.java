/*
 * Pages three collection tabs, each a CollectionOneFragment given its tab number and the edit
 * callback. It keeps the latest fragment for each position so the host can reach it through
 * getFragment.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quavivex.android.greader.ui.fragment.CollectionOneFragment;
import com.quavivex.android.greader.ui.fragment.CollectionTwoFragment;

import java.util.HashMap;

public class MineCollectAdapter extends FragmentPagerAdapter {

	public static final String[] titles = { "短文" , "声音" , "书籍"};
	private CollectionOneFragment.EditCallback oneListener;
	private CollectionTwoFragment.BottomBarCallback twoListener;
	private HashMap<Integer, Fragment> fragments;
	
	public MineCollectAdapter(FragmentManager fm, CollectionOneFragment.EditCallback oneListener,CollectionTwoFragment.BottomBarCallback listener) {
		super(fm);
		this.oneListener = oneListener;
		this.twoListener = listener;
		fragments = new HashMap<Integer, Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if(position<titles.length){
			// Tab numbers start at one: position 0 gets 1 and position 2 gets 3.
			fragment = new CollectionOneFragment(position+1, oneListener);
			fragments.put(position, fragment);
		}else{
			fragment = new CollectionTwoFragment(twoListener);
			fragments.put(position, fragment);
		}
		return fragment;
	}
	
	/**
	 * getItem only runs when the FragmentManager has no fragment for the position: a tab the
	 * system restored with the screen is put in the map here.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		fragments.put(position, (Fragment) item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Entries are not removed here, so the map keeps the last fragment for each position.
		super.destroyItem(container, position, object);
	}
	
	public Fragment getFragment(int position){
		// Returns null for a position that has not been instantiated yet.
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range for positions past the third.
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

}
