/*
 * Shows the reader view's chapter list in a ListView that showIn places inside a given container,
 * marking and scrolling to the chapter being read. Tapping a row hands that entry to the reader
 * view and then dismisses. A non-null container is what marks the catalog as shown: showIn sets
 * it, and dismiss clears it, hides the list and tells the dismiss listener.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivex.android.greader.adapter.CatalogAdapter;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.ui.reader.view.ReaderView;

import java.util.ArrayList;

/**
 * 目录：the book's chapters, shown inside a container over the page. Picking a chapter opens it
 * in the reader view and closes the catalog; closing it tells the dismiss listener.
 */
public class CatalogView {

	private final Activity activity;
	private final ReaderView readerView;
	private final ListView listView;
	private ArrayList<CatalogEntry> catalogs = new ArrayList<CatalogEntry>();
	private CatalogAdapter adapter;
	private ViewGroup container;
	private PopupWindow.OnDismissListener dismissListener;

	public CatalogView(Activity activity, ReaderView readerView) {
		this.activity = activity;
		this.readerView = readerView;
		listView = new ListView(activity);
		listView.setBackgroundColor(0xfff5f5f5);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row with no entry still closes the catalog, it just selects no chapter.
				CatalogEntry entry = (CatalogEntry) parent.getItemAtPosition(position);
				if (entry != null) {
					CatalogView.this.readerView.setChapterSelected(entry, true);
				}
				dismiss();
			}
		});
		setCatalogData(readerView.getChapterList());
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
	}

	public void setCatalogData(ArrayList<CatalogEntry> data) {
		// Null data becomes an empty list, so the size checks in refresh and showIn always have a
		// list to read.
		catalogs = data != null ? data : new ArrayList<CatalogEntry>();
		adapter = new CatalogAdapter(activity, catalogs);
		listView.setAdapter(adapter);
	}

	/** Marks the chapter being read. */
	public void refresh() {
		if (adapter != null) {
			int current = readerView.getCurChapterIndex();
			// An index past the list marks no row, e.g. chapter 5 of a 3-entry catalog gives -1.
			adapter.setSelectedPosition(current < catalogs.size() ? current : -1);
			adapter.notifyDataSetChanged();
		}
	}

	/** Shows the catalog filling the container, at the chapter being read. */
	public void showIn(ViewGroup parent) {
		// A view can have only one parent, so the list is detached from any earlier container
		// before being added to this one.
		if (listView.getParent() != parent) {
			if (listView.getParent() != null) {
				((ViewGroup) listView.getParent()).removeView(listView);
			}
			parent.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container = parent;
		refresh();
		// Clamps into the list, e.g. index 9 with 4 entries scrolls to 3; an empty list gives
		// max(0, -1) = 0.
		listView.setSelection(Math.max(0, Math.min(readerView.getCurChapterIndex(), catalogs.size() - 1)));
		listView.setVisibility(View.VISIBLE);
		parent.setVisibility(View.VISIBLE);
	}

	public boolean isShown() {
		return container != null && listView.isShown();
	}

	public void dismiss() {
		// Only the list is hidden, not the container; clearing container makes a second dismiss do
		// nothing, so the listener is told once per showing.
		if (container != null) {
			listView.setVisibility(View.GONE);
			container = null;
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}
	}
}
