/*
 * Lists related hot items — essays, audio and books — with a type icon, a reader-count icon and
 * number, a title and an author, and it can recolour rows for night or day mode. themeMode starts
 * at -1, which keeps the layout's own background and colours. setThemeMode(1) picks the night
 * drawable and colours, and any other value picks the day ones. Callers add or clear items and
 * must refresh the list themselves.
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
import com.quavivex.android.greader.net.response.ObjectHotItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class RelatedListAdapter extends BaseAdapter {

	/**
	 * -1 means no theme has been chosen, so getView leaves the layout's own background and
	 * colours.
	 */
	private int themeMode = -1;
	Context context;
	private ArrayList<ObjectHotItem> items;

	public RelatedListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ObjectHotItem>();
	}

	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getRelatedItem(position);
	}

	public ObjectHotItem getRelatedItem(int position) {
		// Returns null for positions at or past the end.
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		items.clear();
	}

	public void addItems(ArrayList<ObjectHotItem> hotItems) {
		items.addAll(hotItems);
	}

	public void setThemeMode(int mode) {
		themeMode = mode;
	}

	public Drawable getBackgroundDrawable() {
		// Mode 1 takes the night background; every other mode, including -1, takes the day item
		// background.
		return themeMode == 1 ? context.getResources().getDrawable(R.drawable.night_bg_bitmap) : context.getResources().getDrawable(R.drawable.main_item_bg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelatedHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.audio_recommend_item_layout, parent, false);
			holder = new RelatedHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (RelatedHolder) convertView.getTag();
		}
		// The theme is applied on every bind, so recycled rows follow a mode change once the list
		// redraws.
		if (themeMode != -1) {
			convertView.setBackground(getBackgroundDrawable());
			applyThemeColors(holder);
		}
		bindView(holder, position);
		return convertView;
	}

	private void bindView(RelatedHolder holder, int position) {
		ObjectHotItem item = getRelatedItem(position);

		// Types 1 and 3 use the eye icon and type 2 the earpiece; any other type sets neither icon
		// nor count, so a recycled row keeps its earlier values.
		if (item.getObjectType() == 1) {
			holder.typeIconView.setImageResource(R.drawable.icon_essay);
			holder.readerCountView.setText(item.getReaderCount().toString());
			holder.readIconView.setImageResource(R.drawable.icon_eye);
		} else if (item.getObjectType() == 2) {
			holder.typeIconView.setImageResource(R.drawable.icon_sound);
			holder.readerCountView.setText(item.getReaderCount().toString());
			holder.readIconView.setImageResource(R.drawable.icon_earpiece);
		} else if (item.getObjectType() == 3) {
			holder.typeIconView.setImageResource(R.drawable.icon_book);
			holder.readerCountView.setText(item.getReaderCount().toString());
			holder.readIconView.setImageResource(R.drawable.icon_eye);
		}

		holder.titleView.setText(item.getTitle());
		holder.authorView.setText(item.getAuthorName());

		// The divider is hidden only under the last row; with 5 items only position 4 hides it.
		if (position == items.size() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}

	private void applyThemeColors(RelatedHolder holder) {
		// Mode 1 uses the night text colours and any other mode the day ones; getView calls this
		// only when the mode is not -1.
		if (themeMode == 1) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.color_c0c0c0));
			holder.authorView.setTextColor(context.getResources().getColor(R.color.color_949494));
			holder.readerCountView.setTextColor(context.getResources().getColor(R.color.color_757575));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1e2021));
			holder.authorView.setTextColor(context.getResources().getColor(R.color.color_74797b));
			holder.readerCountView.setTextColor(context.getResources().getColor(R.color.color_a29e9e));
		}
	}

	private class RelatedHolder {
		@ViewInject(R.id.obj_type_iv)
		ImageView typeIconView;
		@ViewInject(R.id.rederCount_iv)
		ImageView readIconView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.title_tv)
		TextView titleView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.author_name_tv)
		TextView authorView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.readerCount_tv)
		TextView readerCountView;
		@ViewInject(R.id.bottom_line)
		View dividerView;
	}
}
