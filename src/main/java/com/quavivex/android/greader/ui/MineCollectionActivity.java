/*
 * Shows a user's collection in a tabbed pager with one edit mode shared by all tabs. mOtherUserId
 * from the launch intent decides whose collection it is. Only one's own collection gets the edit
 * button, and the fragments get the user id through the edit callback. EdioMode holds View.GONE or
 * View.VISIBLE and is kept in step with the right button label and the bottom bar of the shown
 * page. Changes can come from the button, a page switch or a fragment callback. Pages below index
 * 3 are cast to CollectionOneFragment and the rest to CollectionTwoFragment.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MineCollectAdapter;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.fragment.CollectionOneFragment;
import com.quavivex.android.greader.ui.fragment.CollectionTwoFragment;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MineCollectionActivity extends BaseActivity {

	@ViewInject(R.id.collect_indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.collect_pager)
	private ViewPager mViewPager;
	private MineCollectAdapter mAdapter;
	
	/**
	 * Edit mode stored as a visibility value and passed straight to the fragments' bottom bars.
	 * GONE means not editing with the label 编辑; VISIBLE means editing with the label 完成.
	 */
	public int EdioMode = View.GONE;
	private static final String OTHER_USER_ID = "other_user_id";
	//浏览其他人
	private int mOtherUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 解析参数
		mOtherUserId = getIntent().getIntExtra(OTHER_USER_ID, -1);
		
		mAdapter = new MineCollectAdapter(getSupportFragmentManager(),mCollectionCallback,mCollectionTwoCallback);
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound to the pager starting at page 0, and page switches reach
		// pagechangerListener through the indicator.
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(pagechangerListener);
		// 判断是用户查看是否是自己
		if (!isOtherPersonUser()) {
			setLeftText(getString(R.string.mine_collect));
			setRightButtonEnabled(true);
			setRightButton("编辑", -1);
		} else {
			setLeftText(getString(R.string.other_collect));
		}
	}

	/** A collection tab the system re-creates with the screen is handed the screen's callback. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof CollectionOneFragment) {
			((CollectionOneFragment) fragment).setEditCallback(mCollectionCallback);
		}
	}

	@Override
	public void onRightBtnClick() {
		int currentItem = mViewPager.getCurrentItem();
		// The cast follows the page split: indices 0 to 2 are CollectionOneFragment and higher
		// ones CollectionTwoFragment. Both branches flip the same shared mode.
		if(currentItem < 3){
			CollectionOneFragment fragment0 = (CollectionOneFragment)mAdapter.getFragment(currentItem);
			if(EdioMode == View.GONE){
				setRightButton("完成", -1);
				fragment0.setBottomBarVisibility(View.VISIBLE);
				EdioMode = View.VISIBLE;
			}else{
				setRightButton("编辑", -1);
				fragment0.setBottomBarVisibility(View.GONE);
				EdioMode = View.GONE;
			}
		}else{
			CollectionTwoFragment fragment0 = (CollectionTwoFragment)mAdapter.getFragment(currentItem);
			if(EdioMode == View.GONE){
				setRightButton("完成", -1);
				fragment0.setBottomBarVisibility(View.VISIBLE);
				EdioMode = View.VISIBLE;
			}else{
				setRightButton("编辑", -1);
				fragment0.setBottomBarVisibility(View.GONE);
				EdioMode = View.GONE;
			}
		}
	}

	ViewPager.OnPageChangeListener pagechangerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// A newly selected page takes on the current mode, so switching tabs while editing
			// keeps the bottom bar shown.
			if(EdioMode == View.GONE){
				setRightButton("编辑", -1);
			}else{
				setRightButton("完成", -1);
			}
			if(position < 3){
				CollectionOneFragment tempFragment = (CollectionOneFragment)mAdapter.getFragment(position);
				tempFragment.setBottomBarVisibility(EdioMode);
			}else{
				CollectionTwoFragment tempFragment = (CollectionTwoFragment)mAdapter.getFragment(position);
				tempFragment.setBottomBarVisibility(EdioMode);
			}
		}
		
	};
	

	/**
	 * 判断是否查看他人收藏
	 */
	private boolean isOtherPersonUser() {
		String currentUserId = AccountManager.getInstance().getCurrentUserId();
		// True only when an id came in the intent and differs from the signed-in user's. For
		// example, with current user "42", opening with 7 shows another user, while opening with
		// 42 or -1 shows one's own collection.
		return mOtherUserId != -1 && !currentUserId.equals(String.valueOf(mOtherUserId));
	}

	private String resolveUserId() {
		// Gives the fragments the viewed user's id when browsing someone else, and the signed-in
		// user's id otherwise.
		return isOtherPersonUser() ? String.valueOf(mOtherUserId) : AccountManager.getInstance().getCurrentUserId();
	}

	private CollectionOneFragment.EditCallback mCollectionCallback  = new CollectionOneFragment.EditCallback() {
		
		@Override
		public void setBottomBarVisibility(int visibility) {
			// A fragment changing its own bar also updates the shared mode and the button label,
			// so the next button press toggles from the right state.
			EdioMode = visibility;
			if(EdioMode == View.GONE){
				setRightButton("编辑", -1);
			}else{
				setRightButton("完成", -1);
			}
		}

		@Override
		public void onSelectionReset() {
			// The activity keeps no selection of its own: the fragment clears its own selection.
		}

		@Override
		public String getUserId() {
			return resolveUserId();
		}
	};
	
	private CollectionTwoFragment.BottomBarCallback mCollectionTwoCallback = new CollectionTwoFragment.BottomBarCallback() {
		
		@Override
		public void setBottomBarVisibility(int visibility) {
			EdioMode = visibility;
			if(EdioMode == View.GONE){
				setRightButton("编辑", -1);
			}else{
				setRightButton("完成", -1);
			}
		}
	};
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(this);
		return inflater.inflate(R.layout.mine_collection_layout, null);
	}

	public static void open(Context context) {
		// -1 means no other user, so this opens the signed-in user's own collection.
		open(context, -1);
	}

	public static void open(Context context, int otherUserId) {
		Intent intent = new Intent(context, MineCollectionActivity.class);
		intent.putExtra(OTHER_USER_ID, otherUserId);
		context.startActivity(intent);
	}
}
