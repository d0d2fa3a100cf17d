/*
 * Displays SearchKeyword hot words, one TextView row per word, set in the font supplied by the
 * hosting activity. The constructor casts its context to BaseActivity, so only such an activity
 * works as the context. addItems only appends and leaves refreshing the list to the caller.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.SearchKeyword;
import com.quavivex.android.greader.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 				描    述: 热词  适配器  
 */
public class SearchHotwordsAdapter extends BaseAdapter {

	Context context;
	private ArrayList<SearchKeyword> items;
	private BaseActivity activity;

	public SearchHotwordsAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<SearchKeyword>();
		this.activity = (BaseActivity) this.context;
	}

	public void addItems(ArrayList<SearchKeyword> items) {
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0 < getCount() ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		TextView textView = null;

		if (arg1 == null) {
			textView = (TextView) View.inflate(context,
					R.layout.search_hotwords_result_item_layout, null);
			textView.setTypeface(activity.getHanyiFont());
			// Using the TextView as its own tag lets a recycled row be cast straight back to its
			// text view.
			textView.setTag(textView);
			arg1 = textView;

		} else {
			textView = (TextView) arg1.getTag();
		}
		SearchKeyword item = (SearchKeyword) getItem(arg0);
		if (item != null) {
			// The row shows the keyword's search content; a null item keeps the recycled row's
			// text.
			textView.setText(item.getSearchContent());
		}

		return arg1;
	}

}
