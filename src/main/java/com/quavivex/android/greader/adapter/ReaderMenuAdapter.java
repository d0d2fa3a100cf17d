/*
 * Turns ReaderMenuItem entries into icon-and-label rows for the reader menu, hiding the label when
 * an item has no name. Each row's view id is set to its position, so the update methods can walk a
 * parent's children, map each back to its item and rewrite its icon or name in place before
 * refreshing. The items changed are the ones in the list given to the constructor, so anyone
 * holding that list sees the changes.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.ui.reader.widgets.ReaderMenuItem;

import java.util.ArrayList;

public class ReaderMenuAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ArrayList<ReaderMenuItem> menuItems;
	private Context context;

	public ReaderMenuAdapter(Context context,ArrayList<ReaderMenuItem> list){
		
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
		
		// Returns null for positions at or past the end.
		return (position < this.getCount()) ? menuItems.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MenuViewHolder holder=null;
		
		if(convertView==null){
			
			convertView=inflateItemView();
			holder=new MenuViewHolder();
			holder.icon=(CheckedTextView) convertView.findViewById(R.id.menu_icon);
			holder.name=(TextView) convertView.findViewById(R.id.menu_name);
			
			convertView.setTag(holder);
		}else{
			holder=(MenuViewHolder) convertView.getTag();
		}
		
		ReaderMenuItem reader=getMenuItem(position);
		
		// The icon is applied as the background resource of the CheckedTextView.
		holder.icon.setBackgroundResource(reader.icon);
		// Visibility is set in both branches because a recycled row may carry the previous item's
		// state.
		if(TextUtils.isEmpty(reader.name)){
			holder.name.setVisibility(View.GONE);
		}else{
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(reader.name);
		}
		
		// updateOrientationItems and updateIconItems read this id to find the item behind a child
		// view.
		convertView.setId(position);
		
		return convertView;
	}

	private View inflateItemView() {
		
		return inflater.inflate(R.layout.menu_item, null);
	}
	
	private class MenuViewHolder{
		
		public CheckedTextView icon;
		public TextView name;
	}
	
	
	/**
	 * Only items of type 2 change: landscape gives the fit-screen icon with the portrait label,
	 * and any other orientation gives the fit-width icon with the landscape label.
	 */
	public void updateOrientationItems(ViewGroup parent,int ori){
		
		if(parent!=null){
			
			int childCount=parent.getChildCount();
			
			View view=null;
			ReaderMenuItem item=null;
			for(int n=0;n<childCount;n++){
				
				view=parent.getChildAt(n);
				
				int id=view.getId();
				
				// A child without an id (View.NO_ID, which is -1) or with an id past the last item
				// fails this check and is skipped.
				if(id<getCount() && id>=0 ){
					
					item=getMenuItem(id);
					if(item==null){
						// A null item ends the whole method, so notifyDataSetChanged is skipped.
						return;
					}
					
					// 2: 适配屏幕菜单项
					if(2==item.type){
                    	
                    	if(ori==Configuration.ORIENTATION_LANDSCAPE){
                    		
                    		item.icon=R.drawable.menu_icon_fit_screen;
                    		item.name=context.getString(R.string.cartoon_menu_portrait);
                    		
                    	}else{
                    		item.icon=R.drawable.menu_icon_fit_width;
                    		item.name=context.getString(R.string.cartoon_menu_landscape);
                    	}
                    	
                    	
                    }
				}
			}
			
			// Refreshes so getView binds the rows again with the new icon and name.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Walks the children the same way as updateOrientationItems, but gives only type 12 items the
	 * given icon resource and leaves names unchanged.
	 */
	public void updateIconItems(ViewGroup parent,int iconRes){
		
		if(parent!=null){
			
			int childCount=parent.getChildCount();
			
			View view=null;
			ReaderMenuItem item=null;
			for(int n=0;n<childCount;n++){
				
				view=parent.getChildAt(n);
				
				int id=view.getId();
				
				if(id<getCount() && id>=0 ){
					
					item=getMenuItem(id);
					if(item==null){
						return;
					}
					
					if(12==item.type){
                    	
                    	item.icon=iconRes;
                    	
                    }
				}
			}
			
			notifyDataSetChanged();
		}
	}
}
