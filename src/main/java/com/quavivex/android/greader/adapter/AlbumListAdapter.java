/*
 * Feeds a ListView with one album's chapters. getView inflates a row only when none is recycled,
 * binds its three views into a ChapterHolder through ViewUtils.inject and keeps the holder as the
 * row's tag, so recycled rows skip the view lookup. bindChapter then splits each chapter title
 * into a name and a length, and styles the row at selectedIndex apart from the rest. The chapter
 * list and the selected position are both set from outside, and neither clearItems nor
 * setSelectedIndex refreshes the list, so each change shows only after notifyDataSetChanged.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.AudioBookUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter list of one audio album (AlbumListActivity); the row at selectedIndex is marked as the
 * one playing.
 */
public class AlbumListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter and filled only through addItems; getView reaches it by list position
	 * through getChapter.
	 */
	private List<AudioChepterInfo> items;
	/**
	 * A list position in the order shown; -1 marks no row.
	 */
	private int selectedIndex = -1;

	public AlbumListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<AudioChepterInfo>();
	}

	/**
	 * Appends without notifying; callers call notifyDataSetChanged.
	 */
	public void addItems(List<AudioChepterInfo> items) {
		this.items.addAll(items);
	}

	public void clearItems() {
		// selectedIndex is not reset, so the same position is still marked after new chapters are
		// added.
		this.items.clear();
	}

	public void setSelectedIndex(int selectedIndex) {
		// Takes effect only when rows are next bound; there is no bounds check, so a position
		// outside the list marks no row, just as -1 does.
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AudioChepterInfo getChapter(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list; AudioAdapter.getItem
		// returns null in that case.
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getChapter(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterHolder holder = null;
		if (convertView == null) {
			// Inflated with the parent but not attached to it, so the row's layout params come
			// from the parent while the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.audio_album_item_layout, parent, false);
			holder = new ChapterHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries a holder, since every row is made by the branch above.
			holder = (ChapterHolder) convertView.getTag();
		}
		bindChapter(holder, position);
		return convertView;
	}

	private void bindChapter(ChapterHolder holder, int position) {
		AudioChepterInfo chapter = getChapter(position);
		// A title "name$#mm:ss" shows the name and the length; any other title is shown whole.
		String title = chapter.getChapterTitle() == null ? "" : chapter.getChapterTitle();
		// split takes a regex, so $ and # are escaped; for example "Chapter 1$#03:25" gives
		// ["Chapter 1", "03:25"], while a title without the marker, or the empty title used for
		// null, gives one part and falls to the else branch.
		String[] parts = title.split("\\$\\#");
		if (parts.length == 2) {
			holder.albumTitle.setText(parts[0]);
			holder.albumTime.setText(AudioBookUtil.formatDuration(parts[1]));
			holder.albumTime.setVisibility(View.VISIBLE);
		} else {
			holder.albumTitle.setText(title);
			// Visibility is set in both branches because a recycled row may still show the time
			// from the other case.
			holder.albumTime.setVisibility(View.GONE);
		}
		// The selected flag and the text style are set in both branches for the same reason: a
		// recycled row may come from the selected position.
		if (position == selectedIndex) {
			holder.selectStatus.setSelected(true);
			holder.albumTitle.setTextAppearance(context, R.style.Font38_2f3233);
		} else {
			holder.selectStatus.setSelected(false);
			holder.albumTitle.setTextAppearance(context, R.style.Font38_71787c);
		}
		// Applied after setTextAppearance so that the style set just above cannot replace the
		// font.
		holder.albumTitle.setTypeface(BaseActivity.getHanyiFont());
	}

	private class ChapterHolder {
		@ViewInject(R.id.select_status_iv)
		ImageView selectStatus;
		@ViewInject(R.id.album_title_tv)
		TextView albumTitle;
		@ViewInject(R.id.album_time_tv)
		TextView albumTime;
	}
}
