/*
 * Shows the play history list: addItems appends VisitHistoryInfo records, and each row shows a
 * title, a subtitle, a time and the percent heard. getView creates or reuses a view holder filled
 * in by ViewUtils injection, then bindView writes every field on each call, so a recycled row
 * never keeps old values. addItems does not redraw, so the caller must call notifyDataSetChanged.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PlayHistoryAdapter extends BaseAdapter{

	Context context;
	private ArrayList<VisitHistoryInfo> items;
	
	public PlayHistoryAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<VisitHistoryInfo>();
	}

	@Override
	public int getCount() {
		// A list size is never negative, so this returns the size, and 0 when the list is empty.
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getHistoryItem(position);
	}

	public VisitHistoryInfo getHistoryItem(int position){
		// A position at or past the end gives null.
		return position < getCount() ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends without notifying; the rows change only after notifyDataSetChanged.
	 */
	public void addItems(ArrayList<VisitHistoryInfo> items){
		this.items.addAll(items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PlayHistoryViewHolder holder;
		// A new row gets a holder whose views are injected once and kept in the view's tag. A
		// recycled row reads its holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).
					inflate(R.layout.play_history_item_layout, parent, false);
			holder = new PlayHistoryViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (PlayHistoryViewHolder)convertView.getTag();
		}
		
		bindView(holder, position);
		
		return convertView;
	}

	private void bindView(PlayHistoryViewHolder holder, int position){
		
		VisitHistoryInfo info = getHistoryItem(position);
		// A null time or percent clears that view, so a recycled row does not keep its earlier
		// text.
		if (info.getUpdateTime() != null) {
			// The time is formatted by DateUtil.getNowDayUseChinese.
			holder.playTimeTv.setText(
					DateUtil.getNowDayUseChinese(info.getUpdateTime()));
		} else {
			holder.playTimeTv.setText("");
		}
		if (info.getPercent() != null) {
			// The percent is shown with the prefix "听到" and a "%" suffix, so 35 becomes "听到35%".
			holder.progressTv.setText("听到" + info.getPercent().toString() + "%");
		} else {
			holder.progressTv.setText("");
		}
		// A title may hold a main title and a subtitle joined by a literal "|", which is escaped
		// because split takes a regex. "A|B" fills both views. Any other count, such as "A|B|C",
		// shows the whole title and clears the subtitle.
		String[] res = info.getResourceTitle().split("\\|");
		if (res != null && res.length == 2) {
			holder.titleTv.setText(res[0]);
			holder.subtitleTv.setText(res[1]);
		} else {
			holder.titleTv.setText(info.getResourceTitle());
			holder.subtitleTv.setText("");
		}
	};
	
	/**
	 * Each view is found by id and given its typeface during ViewUtils.inject in getView.
	 */
	private class PlayHistoryViewHolder {
		
		@ViewInject(value=R.id.history_title_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView titleTv;
		@ViewInject(value=R.id.history_small_title_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView subtitleTv;
		@ViewInject(value=R.id.play_time_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView playTimeTv;
		@ViewInject(value=R.id.play_precent_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView progressTv;
		
	}
	
}
