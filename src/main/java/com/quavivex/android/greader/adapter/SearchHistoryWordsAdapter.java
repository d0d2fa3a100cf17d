/*
 * Displays stored SearchHistoryInfo search words, one plain TextView row per word, each set in the
 * font supplied by the hosting BaseActivity. The constructor casts its context to BaseActivity, so
 * the adapter must be created with such an activity. replaceItems swaps the whole list and
 * addItems appends to it; neither notifies the list, so the caller must refresh it.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.storage.dbase.SearchHistoryInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 				描    述: 搜索历史适配器  
 */
public class SearchHistoryWordsAdapter extends BaseAdapter {

	Context context;
	private ArrayList<SearchHistoryInfo> items;
	private BaseActivity activity;

	public SearchHistoryWordsAdapter(Context context) {
		this.context = context;
		activity = (BaseActivity) this.context;
		this.items = new ArrayList<SearchHistoryInfo>();
	}

	public void addItems(ArrayList<SearchHistoryInfo> items) {
		this.items.addAll(items);
	}
	
	public void replaceItems(ArrayList<SearchHistoryInfo> items) {
		this.items.clear();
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
			textView = (TextView) View.inflate(context, R.layout.search_hotwords_result_item_layout, null);
			textView.setTypeface(activity.getHanyiFont());
			// The TextView tags itself, so getTag on a recycled row returns the same TextView
			// without a separate holder class.
			textView.setTag(textView);
			arg1 = textView;

		} else {
			textView = (TextView) arg1.getTag();
		}
		SearchHistoryInfo item = (SearchHistoryInfo) getItem(arg0);
		// A position past the list leaves the recycled row's previous text unchanged.
		if (item != null) {
			textView.setText(item.getSearchWord());
		}

		return arg1;
	}

}
