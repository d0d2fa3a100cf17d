/*
 * Builds a three-page fragment pager of channel fragments that all receive SourceType.TYPE_AUTUOR
 * and the same label string: position 0 short essays, position 1 audio, and any other position
 * books. Each created fragment is stored in a map under its position, so getFragment returns it
 * later, or null if that page has not been built.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivex.android.greader.permanent.enums.SourceType;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.fragment.ChannelAudioFragment;
import com.quavivex.android.greader.ui.fragment.ChannelBookFragment;
import com.quavivex.android.greader.ui.fragment.ChannelShortEssayFragment;

import java.util.HashMap;

public class LogiciansInfoAdapter extends FragmentPagerAdapter{
	private String label;
	private HashMap<Integer,Fragment> fragments;
	
	public LogiciansInfoAdapter(FragmentManager fm,String label) {
		super(fm);
		this.label = label;
		fragments = new HashMap<Integer, Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment f = null;
		if(position == 0){
			// A fragment made again for the same position replaces the earlier map entry.
			f = new ChannelShortEssayFragment(SourceType.TYPE_AUTUOR, label);
			fragments.put(position, f);
		}else if(position == 1){
			f = new ChannelAudioFragment(SourceType.TYPE_AUTUOR, label);
			fragments.put(position, f);
		}else{
			f = new ChannelBookFragment(SourceType.TYPE_AUTUOR, label);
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
        // The modulo maps any non-negative position onto the three titles, e.g. position 5 gives
        // index 2 and 书籍.
        return TITLES[position % TITLES.length];
    }
	@Override
	public int getCount() {
		return TITLES.length;
	}

}
