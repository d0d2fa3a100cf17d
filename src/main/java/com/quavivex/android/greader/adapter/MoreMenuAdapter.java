/*
 * Turns a list of ReaderMenuItem entries into text-only rows for the reader's "more" menu, each
 * showing the item's name in the app's Hanyi font; a null list counts as empty.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.ReaderMenuItem;

import java.util.ArrayList;

/**
 * 更多菜单适配器
 */
public class MoreMenuAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ReaderMenuItem> menuItems;

	public MoreMenuAdapter(Context context,ArrayList<ReaderMenuItem> list){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.menuItems=list;
	}
	
	@Override
	public int getCount() {
		return menuItems != null ? menuItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return this.getMenuItem(position);
	}

	public ReaderMenuItem getMenuItem(int position){
		
		// Returns null for positions at or past the end; a negative position reaches ArrayList.get
		// and throws.
		return (position < this.getCount()) ? menuItems.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MoreMenuViewHolder holder=null;
		
		if(convertView==null){
			
			convertView=inflateItemView();
			holder=new MoreMenuViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.menu_name);
			// The font is set once when the row is created, since a recycled row keeps it.
			holder.name.setTypeface(BaseActivity.getHanyiFont());
			convertView.setTag(holder);
		}else{
			holder=(MoreMenuViewHolder) convertView.getTag();
		}
		
		ReaderMenuItem reader=getMenuItem(position);
		
		holder.name.setText(reader.name);
		
		// The row's view id holds its position, so code holding the row can map it back to a menu
		// item.
		convertView.setId(position);
		
		return convertView;
	}

	private View inflateItemView() {
		
		// Inflated with no parent, so the item root's layout params are not resolved against the
		// list.
		return inflater.inflate(R.layout.menu_item_more, null);
	}
	
	private class MoreMenuViewHolder{
		
		public TextView name;
		

	}
}
