/*
 * Shows reader style thumbnails, where each ReaderStyleInfo carries its own selected flag and
 * selectedPosition caches which index holds it. getView draws the selected look from each flag and
 * records the selected index as rows are bound. selectStyle clears the flag at the cached index,
 * sets it on the new one and refreshes the list.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.model.ReaderStyleInfo;

import java.util.ArrayList;

public class ReaderStyleAdapter extends BaseAdapter{
	private ArrayList<ReaderStyleInfo> styles;
	private LayoutInflater inflater;
	/**
	 * -1 means no selected index is known yet; getView or selectStyle sets it.
	 */
	private int selectedPosition = -1;
	
	public ReaderStyleAdapter(Context context, ArrayList<ReaderStyleInfo> styles){
		inflater = LayoutInflater.from(context);
		this.styles = styles;
	}
	
	@Override
	public int getCount() {
		return styles != null ? styles.size() : 0;
	}
	
	public ReaderStyleInfo getStyle(int index){
		// Past the end this returns null; a negative index throws from ArrayList.get.
		return index < getCount() ? styles.get(index) : null;
	}

	@Override
	public Object getItem(int position) {
		return getStyle(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleHolder holder = null;
		if(convertView == null){
			convertView = createItemView();
			holder = new StyleHolder();
			holder.contentImage = (ImageView)convertView.findViewById(R.id.content_iv);
			holder.selectImage = (ImageView)convertView.findViewById(R.id.select_iv);
			convertView.setTag(holder);
		}else{
			holder = (StyleHolder)convertView.getTag();
		}
		
		ReaderStyleInfo style = getStyle(position);
		holder.contentImage.setImageResource(style.imageResId);
		if(style.selected){
			// A style that starts out selected is learned here only once its row is bound, so
			// selectStyle clears that style's flag only after this has run.
			selectedPosition = position;
			holder.contentImage.setSelected(true);
			holder.selectImage.setVisibility(View.VISIBLE);
		}else{
			holder.contentImage.setSelected(false);
			holder.selectImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private View createItemView(){
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// parent.
		return inflater.inflate(R.layout.reader_style_item, null);
	}
	
	public void selectStyle(int newSelectPosition){
		// Selecting the already selected index changes nothing and does not refresh the list.
		if(newSelectPosition != selectedPosition){
			if(selectedPosition != -1){
				ReaderStyleInfo lastStyle = getStyle(selectedPosition);
				// Keeps a single flag set, e.g. moving from index 2 to 4 clears style 2 before
				// style 4 is marked.
				lastStyle.selected = false;
			}
			ReaderStyleInfo newStyle = getStyle(newSelectPosition);
			newStyle.selected = true;
			selectedPosition = newSelectPosition;
			notifyDataSetChanged();
		}
	}
	
	private class StyleHolder{
		public ImageView contentImage;
		public ImageView selectImage; 
	}
	
}
