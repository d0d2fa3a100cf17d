/*
 * Backs a list of audio album items, where each row is inflated once, its views are injected into
 * a holder and the holder is kept in the row's tag for reuse. Binding shows the item title, hides
 * the time view, and styles the row as selected when the item's id equals selectedId.
 * setSelectedId only stores the id, so the caller must refresh the list to see the new highlight.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.PlayItemInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Lists the items of an audio album and highlights the one whose id equals selectedId.
 */
public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<PlayItemInfo> albums;
	/**
	 * Starts at 0, so an item whose id is 0 shows as selected until setSelectedId is called.
	 */
	private int selectedId;

	public AlbumAdapter(Context context, List<PlayItemInfo> albums) {
		this.context = context;
		this.albums = albums;
	}

	public void setSelectedId(int id){
		selectedId = id;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty view with zero rows.
		return albums != null ? albums.size() : 0;
	}

	public PlayItemInfo getAlbum(int position) {
		// Returns null only for a null list; an out-of-range position throws from List.get.
		return albums != null ? albums.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getAlbum(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumHolder holder = null;
		// A recycled row already carries its holder in the tag, so inflation and injection happen
		// only for new rows.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.audio_album_item_layout, parent, false);
			holder = new AlbumHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (AlbumHolder)convertView.getTag();
		}
		bindAlbum(holder, position, parent);
		return convertView;
	}
	
	private void bindAlbum(AlbumHolder holder, int position, ViewGroup parent){
		PlayItemInfo album = getAlbum(position);
		if(album != null){
			holder.albumTitle.setText(album.getTitle());
			holder.albumTime.setVisibility(View.GONE);
			// The title's text appearance switches between two styles depending on whether this
			// row is the selected one.
			if(selectedId == album.getId()){
				holder.selectStatus.setSelected(true);
				holder.albumTitle.setTextAppearance(context, R.style.Font38_2f3233);
			}else{
				holder.selectStatus.setSelected(false);
				holder.albumTitle.setTextAppearance(context, R.style.Font38_71787c);
			}
			// The font is set after setTextAppearance so that the style just applied does not
			// replace it.
			holder.albumTitle.setTypeface(BaseActivity.getHanyiFont());
		}
	}
	
	private class AlbumHolder{
		@ViewInject(R.id.select_status_iv)
		ImageView selectStatus;
		@ViewInject(R.id.album_title_tv)
		TextView albumTitle;
		@ViewInject(R.id.album_time_tv)
		TextView albumTime;
	}

}
