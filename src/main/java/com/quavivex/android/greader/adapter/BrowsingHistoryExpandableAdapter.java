/*
 * Feeds an ExpandableListView with browsing history in groups. groupMap holds one record for each
 * group position, and childrenMap holds the list of records under that position. Group and child
 * rows share one layout and one holder type, and bindView draws both from the record alone: a
 * record whose id is -1 becomes a date header with a fold or unfold arrow, and any other record
 * becomes an item with time, type icon and title. Each get*View call inflates or reuses a row,
 * takes its record from the matching map and rebinds every view.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

public class BrowsingHistoryExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Child lists keyed by group position. A position with no entry counts as a group with zero
	 * children.
	 */
	private ArrayMap<Integer, List<VisitHistoryInfo>> childrenMap;
	/**
	 * Group records keyed by position. getGroupCount is this map's size and getGroup looks each
	 * position up directly, so a missing key from 0 to size-1 yields a null group.
	 */
	private HashMap<Integer, VisitHistoryInfo> groupMap;
	private Drawable bookIcon;
	private Drawable essayIcon;
	private Drawable soundIcon;
	
	
	
	public BrowsingHistoryExpandableAdapter(Context context,
			HashMap<Integer, VisitHistoryInfo> groupMap, ArrayMap<Integer, List<VisitHistoryInfo>> childrenMap) {
		this.context = context;
		this.childrenMap = childrenMap;
		this.groupMap = groupMap;
		loadIcons();
	}
	
	private void loadIcons() {
		essayIcon = context.getResources().getDrawable(R.drawable.icon_essay);
		soundIcon = context.getResources().getDrawable(R.drawable.icon_sound);
		bookIcon = context.getResources().getDrawable(R.drawable.icon_book);
	}
	
	@Override
	public int getGroupCount() {
		return groupMap.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing key gives 0, so that group expands to no rows.
		return childrenMap.get(groupPosition) != null ? childrenMap.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupMap.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for a group with no list. A child position past that list's end still
		// throws from List.get.
		return childrenMap.get(groupPosition) != null ? childrenMap.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is only its position within its own group, so the first child of every group
		// has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		BrowsingHistoryGroupViewHolder groupViewHolder = null;
		View v = convertView;
		if (convertView == null) {
			// Inflating with a null parent leaves out the layout_ attributes on the layout's root,
			// and the list view supplies its own params.
			v = LayoutInflater.from(context).inflate(R.layout.browsing_history_item_lay, null);
			groupViewHolder = new BrowsingHistoryGroupViewHolder();
			ViewUtils.inject(groupViewHolder, v);
			v.setTag(groupViewHolder);
		}else{
			groupViewHolder = (BrowsingHistoryGroupViewHolder) v.getTag();
		}
		// A position missing from groupMap gives null here, and bindView then returns without
		// touching the row.
		VisitHistoryInfo visitHistoryInfo = groupMap.get(groupPosition);
		bindView(v, visitHistoryInfo, groupViewHolder);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BrowsingHistoryGroupViewHolder groupViewHolder = null;
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.browsing_history_item_lay, null);
			groupViewHolder = new BrowsingHistoryGroupViewHolder();
			ViewUtils.inject(groupViewHolder, v);
			v.setTag(groupViewHolder);
		}else{
			groupViewHolder = (BrowsingHistoryGroupViewHolder) v.getTag();
		}
		// There is no null check, unlike getChild. The list view asks only for child positions
		// below getChildrenCount, which is 0 when the group has no list.
		VisitHistoryInfo visitHistoryInfo = childrenMap.get(groupPosition).get(childPosition);
		bindView(v, visitHistoryInfo, groupViewHolder);
		return v;
	}
	
	private void bindView(View view, VisitHistoryInfo visitHistoryInfo, BrowsingHistoryGroupViewHolder groupViewHolder){
		if ((visitHistoryInfo == null) || (groupViewHolder == null)) {
			return;
		}
		// Header rows keep the item background here, unlike the flat history adapter, and add the
		// fold arrows.
		if (visitHistoryInfo.getId() == -1) {
			view.setBackgroundResource(R.drawable.discovery_item_bg_select);
			groupViewHolder.dotView.setVisibility(View.VISIBLE);
			groupViewHolder.dateView.setVisibility(View.VISIBLE);
			//按状态切换折叠/展开图标
	        if(visitHistoryInfo.getEnabled()){
	        	groupViewHolder.foldView.setVisibility(View.GONE);
	        	groupViewHolder.unfoldView.setVisibility(View.VISIBLE);
	        }else{
	        	groupViewHolder.foldView.setVisibility(View.VISIBLE);
	        	groupViewHolder.unfoldView.setVisibility(View.GONE);
	        }
			
			groupViewHolder.timeView.setVisibility(View.GONE);
			groupViewHolder.markView.setVisibility(View.GONE);
			groupViewHolder.titleView.setVisibility(View.GONE);
			groupViewHolder.contentView.setVisibility(View.GONE);
			
			groupViewHolder.dateView.setText(visitHistoryInfo.getRecordTime());
		}else{
			view.setBackgroundResource(R.drawable.discovery_item_bg_select);
			groupViewHolder.dotView.setVisibility(View.INVISIBLE);
			groupViewHolder.dateView.setVisibility(View.GONE);
			// Both arrows are hidden on item rows, because a recycled view may have been a header
			// with one arrow showing.
			groupViewHolder.foldView.setVisibility(View.GONE);
			groupViewHolder.unfoldView.setVisibility(View.GONE);
			
			groupViewHolder.timeView.setVisibility(View.VISIBLE);
			groupViewHolder.markView.setVisibility(View.VISIBLE);
			groupViewHolder.titleView.setVisibility(View.VISIBLE);
			groupViewHolder.contentView.setVisibility(View.GONE);
			
			// Each field is cleared before it is filled, so a reused row keeps no text or icon
			// from its last record. A null title leaves an empty title and no icon.
			groupViewHolder.timeView.setText(visitHistoryInfo.getRecordTime());
			groupViewHolder.contentView.setText("");
			groupViewHolder.titleView.setText("");
			groupViewHolder.markView.setImageDrawable(null);
			if (visitHistoryInfo.getResourceTitle() != null) {
				// Splits on a literal pipe. "Name|Line" becomes a title and a second line, while
				// "Name" or "A|B|C" is shown whole in the title.
				String [] titleStrs = visitHistoryInfo.getResourceTitle().split("\\|");
				// Type 2 uses the sound icon and type 1 the essay icon, both with title splitting.
				// Other types use the book icon with the full title.
				if (visitHistoryInfo.getObjType() == 2) {
					if ((titleStrs != null) && (titleStrs.length == 2)) {
						groupViewHolder.contentView.setVisibility(View.VISIBLE);
						groupViewHolder.titleView.setText(titleStrs[0]);
						groupViewHolder.contentView.setText(titleStrs[1]);
					}else{
						groupViewHolder.titleView.setText(visitHistoryInfo.getResourceTitle());
					}
					groupViewHolder.markView.setImageDrawable(soundIcon);
				}else if (visitHistoryInfo.getObjType() == 1) {
					if ((titleStrs != null) && (titleStrs.length == 2)) {
						groupViewHolder.contentView.setVisibility(View.VISIBLE);
						groupViewHolder.titleView.setText(titleStrs[0]);
						groupViewHolder.contentView.setText(titleStrs[1]);
					}else{
						groupViewHolder.titleView.setText(visitHistoryInfo.getResourceTitle());
					}
					groupViewHolder.markView.setImageDrawable(essayIcon);
				}else{
					groupViewHolder.titleView.setText(visitHistoryInfo.getResourceTitle());
					groupViewHolder.markView.setImageDrawable(bookIcon);
				}
			}
		}
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so taps on child rows reach the list's child click
		// listener.
		return true;
	}
	
	/**
	 * ViewUtils.inject fills these fields from the annotated ids, and the text views get the
	 * HANYIQUANTANG typeface.
	 */
	class BrowsingHistoryGroupViewHolder {

		@ViewInject(R.id.browsing_unfold)
		public ImageView unfoldView;
		@ViewInject(R.id.browsing_fold)
		public ImageView foldView;
		@ViewInject(R.id.browsing_dot_iv)
		public ImageView dotView;
		@ViewInject(value=R.id.browsing_date_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		public TextView dateView;
		@ViewInject(value=R.id.browsing_time_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		public TextView timeView;
		@ViewInject(R.id.browsing_content_mark_iv)
		public ImageView markView;
		@ViewInject(value=R.id.browsing_title_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		public TextView titleView;
		@ViewInject(value=R.id.browsing_content_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		public TextView contentView;
	}

}
