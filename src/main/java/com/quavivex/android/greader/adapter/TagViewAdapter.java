/*
 * Pager with three pages, titled 短文, 声音 and 书籍. Every position gets a fresh TagTypeTwoFragment
 * with no arguments, stored by position so getFragment can return it afterwards.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quavivex.android.greader.ui.fragment.TagTypeTwoFragment;

import java.util.HashMap;

/**
 * 标签界面Adapter
 */
public class TagViewAdapter extends FragmentPagerAdapter {
	
	public static final String[] titles={"短文","声音","书籍"};
	
	private HashMap<Integer, Fragment> fragments;
	
	public TagViewAdapter(FragmentManager fm) {
		super(fm);
		fragments = new HashMap<Integer, Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new TagTypeTwoFragment();
		fragments.put(position, fragment);
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only delegates to the base class; the stored entry in fragments stays after the page is
		// destroyed.
		super.destroyItem(container, position, object);
	}
	
	public Fragment getFragment(int index){
		// Null for an index whose page has not been created yet.
		return fragments.get(index);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[ position % titles.length ];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
}
