/*
 * Shows a grid of selectable colour swatches. Each item is a PagePosition: its offset field is
 * used as the drawable resource, and its checked flag marks the selection. Every swatch is given a
 * fixed height of one seventh of the screen width, less the side padding. selectColor moves the
 * checked flag from the remembered position to the new one and redraws the grid.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.catalog.PagePosition;
import com.quavivex.android.greader.utils.AppUtil;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

	/**
	 * Side padding in dp, converted to pixels and subtracted on both sides before the width is
	 * split into seven.
	 */
	public static final int PADDING_DP = 5;
	public static final int SPACING_DP = 5;
	
	private Activity activity;
	private LayoutInflater inflater;

	private ArrayList<PagePosition> colors;
	private int selectedPosition = 0;
	
	private int itemWidth;
	
	public ColorAdapter(Activity activity, ArrayList<PagePosition> colors) {
		super();
		this.activity=activity;
		inflater = LayoutInflater.from(activity);
		this.colors = colors;
		computeItemWidth();
	}
	
	/**
	 * For example, a 1080 px screen at density 3 turns 5 dp into 15 px, so itemWidth = (1080 - 30)
	 * / 7 = 150 px.
	 */
	private void computeItemWidth(){
		int screenWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
		int padding=AppUtil.dpToPx((Context) activity, PADDING_DP);
		int spacing=AppUtil.dpToPx((Context) activity, SPACING_DP);
		itemWidth=(screenWidth-padding*2)/7;
	}

	@Override
	public int getCount() {
		return colors != null ? colors.size() : 0;
	}

	public PagePosition getColor(int position) {
		return position < getCount() ? colors.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getColor(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ColorViewHolder viewHolder = null;
		if (view == null) {
			view = inflateItemView();
			viewHolder = new ColorViewHolder();
			viewHolder.contentIv = (ImageView)view.findViewById(R.id.content_iv);
			viewHolder.selectIv = (ImageView) view.findViewById(R.id.select_iv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ColorViewHolder) view.getTag();
		}

		PagePosition bookTypeface = getColor(position);

		// Width fills the cell, and height is set to itemWidth so the swatch follows the computed
		// column size.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemWidth);
		viewHolder.contentIv.setLayoutParams(params);
		// offset is used as a drawable resource id here.
		viewHolder.contentIv.setImageResource(bookTypeface.offset);
		if (bookTypeface.checked) {
			// selectedPosition stays 0 until a checked item is bound, and is updated whenever a
			// checked item is drawn.
			selectedPosition = position;
			viewHolder.selectIv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectIv.setVisibility(View.GONE);
		}
		return view;
	}

	private View inflateItemView() {
		return inflater.inflate(R.layout.bookdigest_color_item, null);
	}

	/**
	 * Clears the flag at selectedPosition and sets it at the new position; both positions must be
	 * in range, because getColor returns null beyond the list and the flag write would then throw.
	 */
	public void selectColor(int position) {
		if (position != selectedPosition) {
			getColor(selectedPosition).checked = false;
			getColor(position).checked = true;
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	private class ColorViewHolder {
		public ImageView contentIv;
		public ImageView selectIv;
	}

}
