/*
 * Feeds a Gallery of activity banners, one inflated view per position, kept in viewCache and
 * reused by position instead of through convertView. Each view's image is loaded from the item's
 * post picture URL with one shared config that shows the same default drawable while loading and
 * on failure. replaceItems swaps the whole data set; getCount and getItem read from it.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题活动Adapter
 */
public class SubjectActivityAdapter extends BaseAdapter {

	/** Gallery下面View的缓存 */
	private SparseArray<View> viewCache = new SparseArray<View>();
	private Context context;
	private BitmapDisplayConfig displayConfig ;
	private ArrayList<ActivityInfo> items;

	public SubjectActivityAdapter(Context context) {
		this.context = context;
		Resources resources = this.context.getResources();
		items = new ArrayList<ActivityInfo>();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.subject_default_image));
		displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.subject_default_image));
	}

	@Override
	public int getCount() {
		return items!=null? items.size():0;
	}
	
	/**
	 * Clears and refills the same list, so the Gallery only sees the change once the caller
	 * notifies it; a null list throws from addAll.
	 */
	public void replaceItems(List<ActivityInfo> itemsList){
		items.clear();
		items.addAll(itemsList);
	}

	@Override
	public Object getItem(int position) {
		if(items!=null&&position>=0&&position<items.size()){
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cache is keyed by position and never emptied, so a position keeps its first inflated
		// view for the adapter's lifetime and convertView is ignored.
		if(viewCache!=null && viewCache.get(position)==null){
			viewCache.put(position, LayoutInflater.from(context).inflate(R.layout.subject_gallery_item, null));
			// A width of -1 is MATCH_PARENT; the height comes from the subject gallery dimension.
			viewCache.get(position).setLayoutParams(new Gallery.LayoutParams(-1,context.getResources().getDimensionPixelSize(R.dimen.recommend_gallery_subject_height)));
		}
		// With no items the cached view is returned without an image being bound.
		if(items.size() > 0){
			ActivityInfo recommendInfo = items.get(position);
			// The loader is given the whole item view rather than a child ImageView.
			BookImageLoader.getInstance().displayImageWithConfig(viewCache.get(position),recommendInfo.getPostPic(),displayConfig);
		}
		return viewCache.get(position);
	}

}
