/*
 * Shows a chapter list passed in through the launching Intent, lets the user flip its order by
 * chapter sequence number, and returns the tapped row as a result. open packs the list, title,
 * completion flag and selected index into extras and starts the screen for a result with request
 * code 100. onCreate unpacks them, fills the adapter and scrolls to the selected row. The sort
 * button toggles isAsc and re-sorts tempList in place, and the highlighted row is mirrored while
 * the order is descending. A tap maps the row back to ascending order, sets it as the result and
 * finishes; the load and refresh callbacks do nothing.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.AlbumListAdapter;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshHolder;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumListActivity extends BaseActivity implements LoadListener, RefreshListener {
	public static final String AUDIO_LIST = "AUDIO_LIST";
	public static final String AUDIO_TITLE = "AUDIO_TITLE";
	public static final String AUDIO_ISCOMPLETE = "AUDIO_ISCOMPLETE";
	public static final String AUDIO_SELECTEDINDEX = "AUDIO_SELECTEDINDEX";
	/**
	 * Result code sent back on a row click; it is 1, so a caller checks for this constant rather
	 * than the platform's own result code.
	 */
	public static final int RESULT_OK = 1;
	@ViewInject(R.id.audio_album_lv)
	private PullToRefreshListView audioAlbumLV;
	AlbumListAdapter mAdapter ;
	/**
	 * True while rows are in ascending chapter order; it starts true in onCreate and flips on each
	 * sort-button press.
	 */
	private boolean isAsc;
	private int isComplete;
	private int selectedIndex;
	/**
	 * The list taken from the Intent; reSortList sorts it in place and hands it to the adapter
	 * again after each sort.
	 */
	ArrayList<AudioChepterInfo> tempList;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		// Titles longer than 12 characters are cut to their first 12 plus "...", so a 20-character
		// title shows as 15 characters.
		if(getIntent().getStringExtra(AUDIO_TITLE).length()>12){
			setLeftText(getIntent().getStringExtra(AUDIO_TITLE).substring(0, 12)+ "...");
		} else{
			setLeftText(getIntent().getStringExtra(AUDIO_TITLE));
		}
		setRightButtonEnabled(true);
		setRightButton(getString(R.string.title_sort), R.drawable.icon_order_asc);
		isAsc = true;
		isComplete = getIntent().getIntExtra(AUDIO_ISCOMPLETE,0);
		selectedIndex = getIntent().getIntExtra(AUDIO_SELECTEDINDEX,0);
		tempList = getIntent().getParcelableArrayListExtra(AUDIO_LIST);
		// The adapter is only created for a non-empty list, so with no chapters mAdapter stays
		// null and the later selection and sort steps are skipped.
		if(tempList != null && tempList.size() > 0){
			mAdapter = new AlbumListAdapter(this);
			audioAlbumLV.setAdapter(mAdapter);
			mAdapter.addItems(tempList);
			mAdapter.notifyDataSetChanged();
		}
		audioAlbumLV.setOnRefreshListener(this);
		audioAlbumLV.setHeaderFooterEnabled(false, false);
		// Highlights the incoming index and scrolls to it; the extra's default of 0 selects the
		// first row when the caller passed none.
		if(selectedIndex >= 0 && mAdapter != null){
			mAdapter.setSelectedIndex(selectedIndex);
			mAdapter.notifyDataSetInvalidated();
			audioAlbumLV.setSelection(selectedIndex);
		}
		mFloatBallIV.setVisibility(View.GONE);
	}
	@Override
	protected View newContentView(Bundle arg0) {
		return LayoutInflater.from(this).inflate(R.layout.audio_album_layout, null);
	}
	/**
	 * The list must be an ArrayList at runtime, since it is cast to one for the Parcelable extra,
	 * and request code 100 identifies this screen's result in the caller's onActivityResult.
	 */
	public static void open(Activity mActivity,List<AudioChepterInfo> audioList,String title,int isComplete,int selectedIndex){
		Intent intent = new Intent(mActivity, AlbumListActivity.class);
		intent.putParcelableArrayListExtra(AUDIO_LIST, (ArrayList<? extends Parcelable>) audioList);
		intent.putExtra(AUDIO_TITLE, title);
		intent.putExtra(AUDIO_ISCOMPLETE, isComplete);
		intent.putExtra(AUDIO_SELECTEDINDEX, selectedIndex);
		mActivity.startActivityForResult(intent,100);
	}
	@Override
	public void onRightBtnClick() {
		// Each press flips the order and swaps the icon; the list is re-sorted only when both the
		// list and the adapter exist.
		if(isAsc){
			isAsc = false;
			setRightButton(getString(R.string.title_sort), R.drawable.icon_order_desc);
			
		} else{
			isAsc = true;
			setRightButton(getString(R.string.title_sort), R.drawable.icon_order_asc);
		}
		if(tempList != null && mAdapter != null){
			reSortList(isAsc);
		}
	}
	
	/**
	 * In descending order the highlight moves to the mirrored row, count - selectedIndex - 1: with
	 * 10 chapters and selectedIndex 2 it lands on row 7. getCount is read before clearItems
	 * empties the adapter, so it still holds the full count, and ascending order restores
	 * selectedIndex as received.
	 */
	private void reSortList(boolean isAcs){
			if(isAcs){
				Comparator<AudioChepterInfo> asc = new AscendingComparator();
				Collections.sort(tempList, asc);
				mAdapter.setSelectedIndex(selectedIndex);
			}else{
				Comparator<AudioChepterInfo> desc = new DescendingComparator(); 
				Collections.sort(tempList, desc);
				mAdapter.setSelectedIndex(mAdapter.getCount()-selectedIndex-1);
			}
			mAdapter.clearItems();	
			mAdapter.addItems(tempList);
			mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Orders chapters by the natural ordering of their sequence numbers; the raw Comparator casts
	 * each argument to AudioChepterInfo.
	 */
	class AscendingComparator implements Comparator{
		@Override
		public int compare(Object obj1, Object obj2){
			AudioChepterInfo chapterInfo1 = (AudioChepterInfo) obj1;
			AudioChepterInfo chapterInfo2 = (AudioChepterInfo) obj2;
			return compareAscending(chapterInfo1, chapterInfo2);
		}
		public int compareAscending(AudioChepterInfo chapterInfo1, AudioChepterInfo chapterInfo2){
			return chapterInfo1.getChapterSeNo().compareTo(chapterInfo2.getChapterSeNo());
		}
	}
	
	/**
	 * Same comparison as the ascending comparator with the arguments swapped, giving the reverse
	 * order.
	 */
	class DescendingComparator implements Comparator{
		@Override
		public int compare(Object obj1, Object obj2){
			AudioChepterInfo chapterInfo1 = (AudioChepterInfo) obj1;
			AudioChepterInfo chapterInfo2 = (AudioChepterInfo) obj2;
			return compareDescending(chapterInfo1, chapterInfo2);
		}
		public int compareDescending(AudioChepterInfo chapterInfo1, AudioChepterInfo chapterInfo2){
			return chapterInfo2.getChapterSeNo().compareTo(chapterInfo1.getChapterSeNo());
		}
	}
	
	@OnItemClick(R.id.audio_album_lv)
	public void listViewOnItemClick(AdapterView<?> parent, View view,
			int position, long id){
		// count feeds the mirroring below: with 10 rows, tapping row 7 in descending order returns
		// 10 - 7 - 1 = 2.
		int count = mAdapter.getCount();
		// Positions past the last adapter row are ignored and the screen stays open.
		if(position <= count -1) {
			mAdapter.setSelectedIndex(position);
			mAdapter.notifyDataSetInvalidated();
			Intent mintent = new Intent();
			// The returned index is the clicked row's position in the ascending playlist, so a
			// row picked in descending order is mirrored back.
			mintent.putExtra(AUDIO_SELECTEDINDEX, isAsc ? position : count - position - 1);
			setResult(RESULT_OK, mintent);
			finish();
		}
	}
	/**
	 * The LoadListener callbacks are empty and report false; nothing in this class starts a
	 * request.
	 */
	@Override
	public boolean onStartFail(String sourceKey, String failValue,
			Object... args) {
		return false;
	}
	@Override
	public boolean onPreLoad(String sourceKey, Object... args) {
		return false;
	}
	@Override
	public boolean onFail(Exception e, String sourceKey, Object... args) {
		return false;
	}
	@Override
	public boolean onPostLoad(Object source, String sourceKey,
			boolean isFinished, boolean isSuccess, Object... args) {
		return false;
	}
	@Override
	public boolean onProgress(String sourceKey, long progress, long progressMax,
			boolean isSuccess, Object... args) {
		return false;
	}
	/**
	 * The pull-to-refresh callbacks do nothing; header and footer are disabled in onCreate and no
	 * refresh layouts are supplied.
	 */
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadNext() {
		
	}
	@Override
	public RefreshHolder loadheadRefreshLayout() {
		return null;
	}
	@Override
	public RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
}
