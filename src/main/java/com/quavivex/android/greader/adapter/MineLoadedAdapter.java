/*
 * Backs the list of finished downloads: a flat list of DownloadInfo rows, each showing a title, a
 * chapter name, a duration and a checkbox. In select mode, set through setCheckBoxVisibility, a
 * row click toggles the row's selection and stores it on its DownloadInfo, and deleteSelected
 * later removes every selected item through the shared DownloadManager. Outside select mode, a
 * click opens AudioBookInfoActivity instead. addItems and clear do not redraw, so the caller must
 * call notifyDataSetChanged after them.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;

/**已下载*/
public class MineLoadedAdapter extends BaseAdapter{

	Context context;
	private ArrayList<DownloadInfo> items;
	//管理下载
	private DownloadManager downloadManager;
	//checkBox可见
	private int checkBoxVisibility = View.GONE;
	
	/**
	 * The download manager is fetched with the application context, so it does not hold on to the
	 * screen passed in.
	 */
	public MineLoadedAdapter (Context context) {
		this.context = context;
		this.items = new ArrayList<DownloadInfo>();
		downloadManager = DownloadService.getDownloadManager(
				context.getApplicationContext());
	}

	@Override
	public int getCount() {
		// A list size is never negative, so this returns the size itself, and 0 when the list is
		// empty.
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getDownloadInfo(position);
	}

	public DownloadInfo getDownloadInfo(int position){
		// A position at or past the end yields null rather than an exception, so callers must be
		// ready for null.
		return position < getCount() ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends without notifying, so the rows stay as they were until notifyDataSetChanged runs.
	 */
	public void addItems(ArrayList<DownloadInfo> items){
		this.items.addAll(items);
	}
	
	public void clear(){
		this.items.clear();
	}
	
	/**删除选中的项*/
	public void deleteSelected(){
		// The Iterator is used so items can be removed while walking the list without a
		// ConcurrentModificationException. Each selected item is deleted through the manager
		// before it leaves the list.
		Iterator<DownloadInfo> ite = items.iterator();
		while(ite.hasNext()){
			DownloadInfo info = ite.next();
			if(info.getIsSelected()){ //删除被选中的项
				downloadManager.deleteDownload(info);
				ite.remove();
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Takes a View visibility constant, which every row applies to its checkbox on the redraw
	 * started here.
	 */
	public void setCheckBoxVisibility(int visibility){
		checkBoxVisibility = visibility;
		notifyDataSetChanged();
	}
	
	/**全选
	 * @param selectItems 是否全选*/
	public void selectAll(Boolean selectItems){
		for(DownloadInfo i : items){
			i.setIsSelected(selectItems);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the DownloadInfo the row currently shows. bind swaps it on recycling, so the click
	 * handlers always act on the visible item.
	 */
	private class LoadedViewHolder {
		public LoadedViewHolder(DownloadInfo info) {
			super();
			this.info = info;
		}
		
		@ViewInject(R.id.item_cb)
		CheckBox checkBox;
		@ViewInject(value=R.id.item_title_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView titleTv;
		@ViewInject(value=R.id.item_chapter_name, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView chapterTv;
		@ViewInject(value=R.id.item_time_length, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView timeTv;
		
		private DownloadInfo info;
		
		@OnClick(R.id.ll_item)
		public void onItemClick(View v){
			// In select mode the click flips the checkbox and copies the result into the item, so
			// the choice survives row recycling.
			if(checkBoxVisibility==View.VISIBLE){
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
				}else{
					checkBox.setChecked(true);
				}
				info.setIsSelected(checkBox.isChecked());
				notifyDataSetChanged();
			}else{
				// Offline, the stored DownloadInfo itself is handed over. Online, only the content
				// and chapter ids are passed.
				if (!ApnUtil.isNetAvailable(context)) {
					AudioBookInfoActivity.open(context, info);
				}else{
					AudioBookInfoActivity.open(context, info.getContentId(), info.getChapterId());
				} 
			}
		}
		
		@OnClick(R.id.item_cb)
		public void onCheckChanged(View v){
			// The checkbox has already toggled itself by the time this runs, so its current state
			// is what gets stored.
			CheckBox cb = (CheckBox)v;
			info.setIsSelected(cb.isChecked());
			notifyDataSetChanged();
		}
		
		public void bind(DownloadInfo info){
			this.info = info;
			refreshViews();
		}
		
		public void refreshViews(){
			// Both state and visibility come from the item and the adapter, not from the view,
			// because a recycled view still holds the previous row's state.
			checkBox.setChecked(this.info.getIsSelected());
			checkBox.setVisibility(checkBoxVisibility);			
			
			titleTv.setText(info.getContentName());
			// The chapter name may carry a title and a duration joined by the literal "$#", for
			// example "Ch1$#12:30" → "Ch1" and "12:30". Any other split shows the whole name and
			// clears timeTv.
			String[] result=info.getChapterName().split("\\$\\#");
			if(result!=null&&result.length==2){
				chapterTv.setText(result[0]);
				timeTv.setText(result[1]);
			}else{
				chapterTv.setText(info.getChapterName());
				timeTv.setText("");
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo info = getDownloadInfo(position);
		final LoadedViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).
					inflate(R.layout.mine_loaded_item_layout, parent, false);
			// The holder's views are null until ViewUtils.inject runs, so refreshViews must come
			// after injection.
			holder = new LoadedViewHolder(info);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			holder.refreshViews();
		}else{
			holder = (LoadedViewHolder)convertView.getTag();
			// A recycled row keeps its holder and only has its item swapped and its views
			// refreshed.
			holder.bind(info);
		}
		
		return convertView;
	}
	
}
