/*
 * Displays a list of ScoreRecord entries, one row per record, with action text, object name, time
 * and a signed, colored score. Records only accumulate: addItems appends and calls
 * notifyDataSetChanged, and nothing in this class removes them. getView reuses a recycled row
 * through the ViewHolder stored in its tag. xUtils injection fills that holder's views with the
 * custom typeface, and bindView writes the record's content into them.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.ScoreRecord;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 游币使用记录适配器
 */
public class ScoreHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<ScoreRecord> items;

	public ScoreHistoryAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<ScoreRecord>();
	}

	@Override
	public int getCount() {
		// A list size is never negative, so this is just items.size(), and 0 for an empty list.
		return items.size() > 0 ? items.size() : 0;
	}

	public ScoreRecord getScoreItem(int location) {
		// A position at or past the count yields null, and bindView then leaves the recycled row's
		// old text in place. Negative positions are not guarded and go straight to List.get.
		return location < getCount() ? items.get(location) : null;
	}

	@Override
	public Object getItem(int location) {
		return getScoreItem(location);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void addItems(ArrayList<ScoreRecord> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.score_history_item_lay, parent, false);
			viewholder = new ViewHolder();
			// Injection runs only for a freshly inflated row; recycled rows already carry an
			// injected holder in their tag.
			ViewUtils.inject(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		bindView(viewholder, arg0);
		return convertView;
	}

	/**
	 * Fills the row in layers. The rule description and the object name are written first, then
	 * the overrides below replace them, so reordering these steps changes what is shown.
	 */
	private void bindView(ViewHolder holder, int location) {
		ScoreRecord item = getScoreItem(location);
		if (item != null) {
			holder.actionView.setText(item.getRuleDesc());
			if (!StringUtil.isEmpty(item.getObjectName())) {
				holder.actionNameView.setText(item.getObjectName());
				// getRuleId is checked for null before it is compared, so a record without a rule
				// id keeps its object name. Rule ids 11 and 12 blank the name even when one is
				// present.
				if (item.getRuleId() != null && (item.getRuleId() == 11 || item.getRuleId() == 12)) {
					holder.actionNameView.setText("");
				}
			} else {
				holder.actionNameView.setText("");
			}
			// For object type 0 with rule id 9, the action slot shows the object id (or empty text
			// if it is null) instead of the rule description, and the name is blanked.
			if (item.getObjectType() != null && item.getObjectType() == 0 && item.getRuleId() != null && item.getRuleId() == 9) {
				holder.actionView.setText(item.getObjectId() != null ? item.getObjectId() : "");
				holder.actionNameView.setText("");			
			}
			holder.actionTimeView.setText(item.getRecordTime());
			// Only strictly positive values get a "+" prefix and the first color. For example, 5
			// shows "+5", while -3 shows "-3" and 0 shows "0", both in the second color.
			if (item.getScoreValue() > 0) {
				holder.scoreView.setText("+" + item.getScoreValue());
				holder.scoreView.setTextColor(context.getResources().getColor(
						R.color.color_272727));
			} else {
				holder.scoreView.setText(item.getScoreValue() + "");
				holder.scoreView.setTextColor(context.getResources().getColor(
						R.color.color_d34040));
			}
		}
	}

	private class ViewHolder {
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_action)
		TextView actionView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_action_name)
		TextView actionNameView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_action_time)
		TextView actionTimeView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_scoreNum)
		TextView scoreView;
	}
}
