/*
 * Fills list rows with book resources, showing title, author, counts, cover, a star score and a
 * read button. Callers refill the backing list with clearItems and addItems and must refresh the
 * list themselves. getView recycles rows through a view holder and bindView fills them. Each
 * item's checked flag holds whether the current user has a mark of type 3 stored in
 * BookMarkDBHelper; it picks the button label. Clicking the button sets the flag, opens
 * ReaderActivity and raises the count shown on the row.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.net.response.ResourceResponse;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表适配器
 */
public class LabelBookListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ResourceResponse> items;
	/**
	 * The same placeholder drawable is shown while a cover loads and when it fails.
	 */
	private BitmapDisplayConfig displayConfig;
	
	public LabelBookListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ResourceResponse>();
		Resources resources = this.context.getResources();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.subject_default_image));
		displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.subject_default_image));
	}
	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return getBook(position);
	}
	public ResourceResponse getBook(int position) {
		// Positions at or past the end give null instead of throwing, so callers of getItem must
		// handle null.
		return position < getCount() ? items.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder = null;
		// Holder injection runs only when a row is inflated; recycled rows read the holder back
		// from the tag and skip the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.label_book_item_layout, parent, false);
			holder = new BookViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	private void bindView(BookViewHolder holder,final int position){
		final ResourceResponse item;
		item = getBook(position);
		holder.title.setText(item.getResourceName());
		holder.author.setText(item.getAuthorName());
		//阅读量
		if (Integer.parseInt(String.valueOf(item.getReaderCount())) != 0) {
			holder.readNum.setText(item.getReaderCount()+ item.getManualReaderCount() + "");
		} else {
			holder.readNum.setText("");
		}
		// 收藏量
		if (Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
			holder.collectNum.setText(item.getCollectNum() + "");
		} else {
			holder.collectNum.setText("");
		}
		// 评论量
		if (Integer.parseInt(String.valueOf(item.getCommentCount())) != 0) {
			holder.commentNum.setText(item.getCommentCount() + "");
		} else {
			holder.commentNum.setText("");
		}
		BookImageLoader.getInstance().displayImageWithConfig(holder.cover,item.getResourcePic(),displayConfig);
		//星级
		Double doubleStar = (item.getStarLevel()+item.getManualStarLevel())/2;
		String strTemp = String.format("%.1f", doubleStar)+"分";
		holder.starLevel.setText(strTemp);
		holder.ratingBar.setRating((float)(doubleStar/2));
		//专家创作
		if (item.getIsFamous() == 1) {
			holder.expertTag.setVisibility(View.VISIBLE);
		} else {
			holder.expertTag.setVisibility(View.GONE);
		}
		// The database is queried only while the flag is false; once true it stays cached on the
		// item and is not checked again.
		if (item.isChecked() == false) {
			refreshMarkState(item);
		}
		if (item.isChecked()) {
			holder.readButton.setText(context.getString(R.string.continue_reader));
		} else {
			holder.readButton.setText(context.getString(R.string.start_reader));
		}
		holder.readButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click clears the session reader flag and marks the item checked before the
				// reader opens.
				SessionData.getInstance().getPermanentData().readerFlag = false;
				syncMarkState(true, item);
				// A book with an empty outside id opens with mode "1", and any other book opens
				// with mode "2".
				if (StringUtil.isEmpty(item.getOutResourceId())) {
					openReaderFromStart(item, getUserId());
				} else {
					openReader(item, getUserId());
				}
				
				// The local count goes up by one and the list is redrawn, so the row shows the new
				// count and the continue label without reloading data.
				item.setReaderCount(item.getReaderCount()+1);
				notifyDataSetChanged();
			}
		});
	}
	/**
	 * With force true the short-circuit skips the database query and sets checked directly.
	 */
	private void syncMarkState(boolean force, ResourceResponse info) {
		if (force || BookMarkDBHelper.getInstance().hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(),
				String.valueOf(info.getResourceId()),3)) {
			info.setChecked(true);
		} else {
			info.setChecked(false);
		}
	}
	private void refreshMarkState(ResourceResponse info) {
		if (BookMarkDBHelper.getInstance().hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(),
				String.valueOf(info.getResourceId()),3)) {
			info.setChecked(true);
		} else {
			info.setChecked(false);
		}
	}
	private void openReader(ResourceResponse match, String userId) {
		BookInfo bookInfo = BookInfo.fromChapter(match, userId, "2");
		ReaderActivity.open(context, bookInfo);
	}
	private void openReaderFromStart(ResourceResponse match, String userId) {
		BookInfo bookInfo = BookInfo.fromChapter(match, userId, "1");

		ReaderActivity.open(context, bookInfo);
	}
	private String getUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}
	/**
	 * Neither clearItems nor addItems notifies the list, so the caller must call
	 * notifyDataSetChanged afterward.
	 */
	public void clearItems() {
		items.clear();
	}
	public void addItems(List<ResourceResponse> list) {
		items.addAll(list);
	}

	/**
	 * The fields are filled by ViewUtils.inject from the annotated view ids, and most text views
	 * get the typeface named in the annotation.
	 */
	private class BookViewHolder {
		@ViewInject(R.id.book_image)
		ImageView cover;
		//专家创作
		@ViewInject(R.id.is_expert)
		ImageView expertTag;
		// 标题
		@ViewInject(value = R.id.book_title, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView title;
		// 作者
		@ViewInject( value = R.id.author_name, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView author;
		//星级
		@ViewInject(value = R.id.book_starLevel_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView starLevel;
		// 收藏量
		@ViewInject(value = R.id.book_collect_num, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView collectNum;
		// 阅读量
		@ViewInject(value = R.id.book_read_num, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView readNum;
		// 评论量
		@ViewInject(value = R.id.book_comment_num, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView commentNum;
		@ViewInject(R.id.book_starLevel_rb)
		RatingBar ratingBar;
		@ViewInject(value = R.id.book_read_btn,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView readButton;
	}

}
