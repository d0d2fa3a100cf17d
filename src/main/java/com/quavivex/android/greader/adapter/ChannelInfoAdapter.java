/*
 * Supplies three pages for a channel, short essays, audio and books, each built as a new fragment
 * for the stored channel id with the channel source type. getItem records each fragment it builds
 * in a map so callers can reach it later through getCachedFragment.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivex.android.greader.permanent.enums.SourceType;
import com.quavivex.android.greader.ui.fragment.ChannelAudioFragment;
import com.quavivex.android.greader.ui.fragment.ChannelBookFragment;
import com.quavivex.android.greader.ui.fragment.ChannelShortEssayFragment;

import java.util.HashMap;

/**
 * 频道资料页面适配器
 */
public class ChannelInfoAdapter extends FragmentPagerAdapter {
    /**
     * The order of titles matches the positions in getItem: 0 essays, 1 audio, 2 books.
     */
    public static final String[] titles = new String[]{"短文", "声音", "书籍"};
    private String channelId;

    /**
     * Holds the fragment most recently built for each position; FragmentPagerAdapter calls getItem
     * only when it has no fragment for that position yet.
     */
    private HashMap<Integer, Fragment> fragments;

    public ChannelInfoAdapter(FragmentManager fm, String channelId) {
        super(fm);
        this.channelId = channelId;
        fragments = new HashMap<Integer, Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new ChannelShortEssayFragment(SourceType.TYPE_CHANNEL, channelId);
            fragments.put(position, fragment);
        } else if (position == 1) {
            fragment = new ChannelAudioFragment(SourceType.TYPE_CHANNEL, channelId);
            fragments.put(position, fragment);
        } else {
            // Any position other than 0 and 1 builds the book fragment.
            fragment = new ChannelBookFragment(SourceType.TYPE_CHANNEL, channelId);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * 获取当前缓存的fragment
     */
    public Fragment getCachedFragment(int index) {
        // Returns null for a position whose fragment has not been built yet.
        return fragments.get(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the three titles, so 4 maps to "声音".
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
