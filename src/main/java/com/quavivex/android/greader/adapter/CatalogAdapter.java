/*
 * Feeds the reader's table-of-contents list from a list of CatalogEntry items, one row per entry
 * with a title and a page index. Each row takes its colors from its entry and indents the title by
 * the entry's layer. Once a position is set with setSelectedPosition, the theme recolors the text
 * on every row and the selected row gets an accent color. setSelectedPosition does not refresh the
 * list, so a change shows only when rows are next drawn.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.lib.utils.DimensionsUtil;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ReaderSettings;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
	private ArrayList<CatalogEntry> items;
	private Context context;
	
	/**
	 * -1 means no row is selected. The value is not checked against the list, so a position past
	 * the end matches no row.
	 */
	int selectedPosition = -1;

	public CatalogAdapter(Context context, ArrayList<CatalogEntry> items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public CatalogEntry getCatalogItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getCatalogItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatalogViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new CatalogViewHolder();
			// Views are found and given the Hanyi font only when a row is inflated. Reused rows
			// take them from the tag.
			view = LayoutInflater.from(context).inflate(R.layout.reader_catalog_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.catalog_title_tv);
			holder.titleView.setTypeface(BaseActivity.getHanyiFont());
			holder.indexView = (TextView) view.findViewById(R.id.catalog_title_index_tv);
			holder.indexView.setTypeface(BaseActivity.getHanyiFont());
			view.setTag(holder);
		}else {
			holder = (CatalogViewHolder) view.getTag();
		}
		CatalogEntry entry = getCatalogItem(position);
		// A null page index leaves the index blank, where String.valueOf would print "null".
		if (entry.getPageIndex() != null) {
			holder.indexView.setText(String.valueOf(entry.getPageIndex()));
		}else {
			holder.indexView.setText("");
		}
		// Each color falls back to a default when the entry has none, because a reused row may
		// still carry the previous entry's color.
		if (entry.getBgColor() != null) {
			holder.titleView.setBackgroundColor(entry.getBgColor());
			holder.indexView.setBackgroundColor(entry.getBgColor());
		}else {
			holder.titleView.setBackgroundDrawable(null);
			holder.indexView.setBackgroundDrawable(null);
		}
		if (entry.getTextColor() != null) {
			holder.titleView.setTextColor(entry.getTextColor());
			holder.indexView.setTextColor(entry.getTextColor());
		}else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.color_232323));
			holder.indexView.setTextColor(context.getResources().getColor(R.color.color_232323));
		}
		// While any row is selected, this overrides the entry's text color on every row. Theme
		// mode 1 uses color_7d7d7d and any other mode uses color_232323.
		if (selectedPosition != -1) {
			if (ReaderSettings.getInstance(context).getThemeMode() == 1) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
				holder.indexView.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
			}else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.color_232323));
				holder.indexView.setTextColor(context.getResources().getColor(R.color.color_232323));
			}
		}
		// The indent is 10dp per layer, converted to pixels. Layer 2 gives 20dp and layer 0 gives
		// no indent. Top, right and bottom padding are copied from the row view.
		int paddingLeft = DimensionsUtil.dip2px(10.0F, context) * (entry.getLayer());
		holder.titleView.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(),view.getPaddingBottom() );
		holder.titleView.setText(entry.getText());
		// This is applied last so the selected row's accent color wins over the entry and theme
		// colors.
		if ( position == selectedPosition) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.color_f63e20));
		}
		return view;
	}
	
	private class CatalogViewHolder {
		TextView titleView;
		TextView indexView;
	}

}
