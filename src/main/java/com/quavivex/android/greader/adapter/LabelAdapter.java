/*
 * Builds a three-page fragment pager whose pages all use the same label: position 0 gets an essay
 * fragment, position 1 a sound fragment, and any other position a book fragment. Each fragment
 * that getItem creates is stored in a map under its position, so getFragment returns it later, or
 * null for a position not built yet.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.fragment.LabelBookFragment;
import com.quavivex.android.greader.ui.fragment.LabelEssayFragment;
import com.quavivex.android.greader.ui.fragment.LabelSoundFragment;

import java.util.HashMap;

/**
 * 书籍标签列表adapter
 */
public class LabelAdapter extends FragmentPagerAdapter{
	private String label;
	private HashMap<Integer,Fragment> fragments;
	
	public LabelAdapter(FragmentManager fm,String label) {
		super(fm);
		this.label = label;
		fragments = new HashMap<Integer, Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment f = null;
		if(position == 0){
			f = new LabelEssayFragment(label);
			fragments.put(position, f);
		}else if(position == 1){
			f = new LabelSoundFragment(label);
			fragments.put(position, f);
		}else{
			f = new LabelBookFragment(label);
			fragments.put(position, f);
		}
		return f;
	}
	public Fragment getFragment(int position){
		return fragments.get(position);
	}
	public static final String[] TITLES = 
		{"短文","声音","书籍"};
	@Override
	public CharSequence getPageTitle(int position) {
        // The modulo keeps any non-negative position inside the three titles, e.g. position 4
        // gives index 1 and the title 声音.
        return TITLES[position % TITLES.length];
    }
	@Override
	public int getCount() {
		return TITLES.length;
	}

}
