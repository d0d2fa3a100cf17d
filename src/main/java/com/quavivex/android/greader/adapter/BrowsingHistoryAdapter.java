/*
 * Feeds a ListView with browsing-history rows taken from a list of VisitHistoryInfo records, in
 * list order. Every record uses one row layout, drawn in one of two modes: a record whose id is -1
 * becomes a date header that shows only a dot and its record time, and any other record shows a
 * time, a type icon, a title and, when the title splits in two, a second line. getView inflates or
 * reuses a row with its injected holder, then bindView resets and fills each view so that a
 * recycled row keeps nothing from its previous record.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 浏览记录适配器
 */
public class BrowsingHistoryAdapter extends BaseAdapter {
	
	/**
	 * The backing list is held as given, not copied. It may be null, in which case the adapter
	 * reports zero rows.
	 */
	private List<VisitHistoryInfo> records;
	private Context context;
	/**
	 * The three type icons are loaded once in the constructor and shared by every row, so a bind
	 * does not fetch them again.
	 */
	private Drawable bookIcon;
	private Drawable essayIcon;
	private Drawable soundIcon;
	
	public BrowsingHistoryAdapter(Context context, List<VisitHistoryInfo> records) {
		super();
		this.context = context;
		this.records = records;
		loadIcons();
	}
	
	private void loadIcons() {
		essayIcon = context.getResources().getDrawable(R.drawable.icon_essay);
		soundIcon = context.getResources().getDrawable(R.drawable.icon_sound);
		bookIcon = context.getResources().getDrawable(R.drawable.icon_book);
	}

	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	/**
	 * Returns null only when the whole list is null. A position past the end still throws from
	 * List.get.
	 */
	public VisitHistoryInfo getEntry(int position) {
		return records != null ? records.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not stay with a record if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BrowsingHistoryViewHolder viewHolder = null;
		if (view == null) {
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated against the parent so its layout params apply, but it is not
			// attached (false), because the ListView attaches it itself.
			view = li.inflate(R.layout.browsing_history_item_lay, parent, false);
			viewHolder = new BrowsingHistoryViewHolder();
			// The holder is injected once and stored as the tag, so reused rows skip the view
			// lookups.
			ViewUtils.inject(viewHolder, view);
			view.setTag(viewHolder);
		}else{
			viewHolder = (BrowsingHistoryViewHolder) view.getTag();
		}
		bindView(view, position, viewHolder);
		return view;
	}
	
	private void bindView(View view, int position, BrowsingHistoryViewHolder viewHolder){
		VisitHistoryInfo visitHistoryInfo = getEntry(position);
		// On a null record or a missing holder the method returns early, and the row keeps
		// whatever it showed last.
		if ((visitHistoryInfo == null) || (viewHolder == null)) {
			return;
		}
		// A header row drops the background that item rows use and shows only the dot and the date
		// text.
		if (visitHistoryInfo.getId() == -1) {
			view.setBackground(null);
			viewHolder.dotView.setVisibility(View.VISIBLE);
			viewHolder.dateView.setVisibility(View.VISIBLE);
			
			viewHolder.timeView.setVisibility(View.GONE);
			viewHolder.markView.setVisibility(View.GONE);
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.contentView.setVisibility(View.GONE);
			
			viewHolder.dateView.setText(visitHistoryInfo.getRecordTime());
		}else{
			view.setBackgroundResource(R.drawable.discovery_item_bg_select);
			// INVISIBLE hides the dot but keeps its space in the layout, unlike GONE.
			viewHolder.dotView.setVisibility(View.INVISIBLE);
			viewHolder.dateView.setVisibility(View.GONE);
			
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.markView.setVisibility(View.VISIBLE);
			viewHolder.titleView.setVisibility(View.VISIBLE);
			viewHolder.contentView.setVisibility(View.GONE);
			
			// Each field is cleared before it is filled, because a recycled row may still hold
			// another record's text or icon. With a null title the row ends with an empty title
			// and no icon.
			viewHolder.timeView.setText(visitHistoryInfo.getRecordTime());
			viewHolder.contentView.setText("");
			viewHolder.titleView.setText("");
			viewHolder.markView.setImageDrawable(null);
			if (visitHistoryInfo.getResourceTitle() != null) {
				// The pipe is escaped because split takes a regex. "Part|Sub" gives two pieces
				// shown as title and second line. "Plain" or "A|B|C" is shown whole, and "A|" also
				// stays whole, because split drops the trailing empty piece and leaves one.
				String [] titleStrs = visitHistoryInfo.getResourceTitle().split("\\|");
				// Type 2 gets the sound icon and type 1 the essay icon. Any other value gets the
				// book icon, and its title is shown without splitting.
				if (visitHistoryInfo.getObjType() == 2) {
					if ((titleStrs != null) && (titleStrs.length == 2)) {
						viewHolder.contentView.setVisibility(View.VISIBLE);
						viewHolder.titleView.setText(titleStrs[0]);
						viewHolder.contentView.setText(titleStrs[1]);
					}else{
						viewHolder.titleView.setText(visitHistoryInfo.getResourceTitle());
					}
					viewHolder.markView.setImageDrawable(soundIcon);
				}else if (visitHistoryInfo.getObjType() == 1) {
					if ((titleStrs != null) && (titleStrs.length == 2)) {
						viewHolder.contentView.setVisibility(View.VISIBLE);
						viewHolder.titleView.setText(titleStrs[0]);
						viewHolder.contentView.setText(titleStrs[1]);
					}else{
						viewHolder.titleView.setText(visitHistoryInfo.getResourceTitle());
					}
					viewHolder.markView.setImageDrawable(essayIcon);
				}else{
					viewHolder.titleView.setText(visitHistoryInfo.getResourceTitle());
					viewHolder.markView.setImageDrawable(bookIcon);
				}
			}
		}
	}
	
	/**
	 * ViewUtils.inject fills these fields from the annotated ids and applies the HANYIQUANTANG
	 * typeface to each text view.
	 */
	private class BrowsingHistoryViewHolder {
		@ViewInject(R.id.browsing_dot_iv)
		private ImageView dotView;
		@ViewInject(value=R.id.browsing_date_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView dateView;
		@ViewInject(value=R.id.browsing_time_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView timeView;
		@ViewInject(R.id.browsing_content_mark_iv)
		private ImageView markView;
		@ViewInject(value=R.id.browsing_title_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView titleView;
		@ViewInject(value=R.id.browsing_content_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView contentView;
	}

}
