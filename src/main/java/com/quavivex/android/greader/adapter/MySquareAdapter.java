/*
 * Feeds a three-tab pager: asked questions, answers and favourited questions, all for the given
 * userId and userType. userType 2 picks the other-user titles and userType 1 picks the own titles.
 * Any other value keeps whatever titles the static array last held, since titles is shared by
 * every instance. getItem builds new question and favourite fragments on each call but builds the
 * answers fragment only once. It records them by position for getCachedFragment.
 */
package com.quavivex.android.greader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quavivex.android.greader.ui.fragment.CollectionTwoFragment;
import com.quavivex.android.greader.ui.fragment.MyQuestionCommentFragment;
import com.quavivex.android.greader.ui.fragment.MyQuestionFragment;

import java.util.HashMap;

/**
 * @Description: 广场提问、回答、收藏页的FragmentAdapter
 */
public class MySquareAdapter extends FragmentPagerAdapter{

	/**
	 * Static, so each constructor call replaces the titles seen by every instance.
	 */
	public static String[] titles = {"我的提问" , "我的回答" , "收藏提问"};
	/**广场UI组件*/
	public MyQuestionCommentFragment commentFragment;
	/**显示类型*/
	private int userType;
	/**userId*/
	private String userId;
	
	//存入fragment
	private HashMap<Integer, Fragment> fragments;
	
	public MySquareAdapter(FragmentManager fm, String userId, int userType) {
		super(fm);
		this.userType = userType;
		this.userId = userId;
		fragments = new HashMap<Integer, Fragment>();
		if(userType == 2){
			titles = (new String[] {"TA的提问" , "TA的回答" , "收藏提问"});
		} else if (userType == 1) {
			titles = (new String[] {"我的提问" , "我的回答" , "收藏提问"});
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Any position other than 0 and 2 falls through to the answers tab.
		if(position == 0){
			// 提问
			fragment =  new MyQuestionFragment(userId , ""+userType);
			fragments.put(position, fragment);
		}else if(position == 2){
			// 收藏
			fragment =  new CollectionTwoFragment(userId , ""+userType);
			fragments.put(position, fragment);
		}else {
			// 回答
			if(commentFragment == null){
				commentFragment = new MyQuestionCommentFragment(userId , ""+userType);
				fragments.put(position, commentFragment);
			}
			fragment = commentFragment;
		}
		return fragment;
	}

	/**
	 * A tab the system restored with the screen is not built by getItem: the answers tab is kept
	 * here all the same.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fragment restored this way is not put into the fragments map, so getCachedFragment can
		// return null for it.
		Object item = super.instantiateItem(container, position);
		if (item instanceof MyQuestionCommentFragment) {
			commentFragment = (MyQuestionCommentFragment) item;
		}
		return item;
	}

	public Fragment getCachedFragment(int position) {
		// Returns null for a position getItem has not built.
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the titles array for any non-negative position.
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

}
