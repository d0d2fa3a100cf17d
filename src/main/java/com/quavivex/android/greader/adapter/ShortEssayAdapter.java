/*
 * Displays ArticleInfo3 short essays with a picture, title, introduction, and read, collect and
 * comment counts. Pictures load through a BitmapUtils instance configured to decode RGB_565
 * bitmaps. Items come from addItems or from addFavoriteItems, which copies selected fields into
 * new objects; clearItems empties the list. None of these notify the list. getView reuses a
 * recycled row only when its tag is this adapter's ViewHolder, otherwise inflates a new one, and
 * then bindView fills it.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.ArticleInfo3;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Description:   短文Adapter 
 */
public class ShortEssayAdapter extends BaseAdapter {

	Context context;
	private final LayoutInflater inflater;
	/**
	 * RGB_565 stores two bytes per pixel and has no alpha channel, halving memory compared with
	 * ARGB_8888.
	 */
	public BitmapUtils imageLoader;

	public ShortEssayAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<ArticleInfo3>();
		inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(this.context);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private ArrayList<ArticleInfo3> items;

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
		ArticleInfo3 item = (ArticleInfo3) getItem(arg0);
		if (item != null) {
			// A recycled row is kept only if its tag's class name matches this ViewHolder; any
			// other row is discarded and inflated afresh, which avoids a failing cast.
			if (arg1 == null
					|| !ViewHolder.class.getName().equals(
							arg1.getTag().getClass().getName())) {
				arg1 = null;
			}
			// This holder is replaced in both branches below; only the assigned holder reaches
			// bindView.
			ViewHolder holder = new ViewHolder();
			if (arg1 == null) {
				arg1 = inflater
						.inflate(R.layout.label_essay_item_layout, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, arg1);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			bindView(holder, item);
		}
		// For a position with no item, the passed-in view is returned untouched.
		return arg1;
	}

	private class ViewHolder {
		@ViewInject(R.id.essay_image)
		ImageView imageView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_title)
		TextView titleView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_introduce)
		TextView introduceView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_collect_num)
		TextView collectNumView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_read_num)
		TextView readNumView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.essay_comment_num)
		TextView commentNumView;
	}

	public void clearItems() {
		this.items.clear();
	}

	public void addItems(ArrayList<ArticleInfo3> items) {
		this.items.addAll(items);
	}

	/**
	 * Favorites arrive as ArticleInfo3 and are copied field by field into new ArticleInfo3 items.
	 * Fields not copied keep ArticleInfo3 defaults. A null list is ignored,
	 * and the adapter is not notified.
	 */
	public void addFavoriteItems(ArrayList<ArticleInfo3> items) {
		if (items != null) {
			ArrayList<ArticleInfo3> articleInfo3s = new ArrayList<ArticleInfo3>();
			for (int i = 0; i < items.size(); i++) {
				ArticleInfo3 articleInfo2 = items.get(i);
				ArticleInfo3 articleInfo3 = new ArticleInfo3();
				articleInfo3.setTitle(articleInfo2.getTitle());
				articleInfo3.setCollectNum(articleInfo2.getCollectNum());
				articleInfo3.setCommentNum(articleInfo2.getCommentNum());
				articleInfo3.setReaderCount(articleInfo2.getReaderCount());
				articleInfo3.setManualReaderCount(articleInfo2
						.getManualReaderCount());
				// The id and picture are copied so that bindView and any click handling see the
				// same identity and image as the favorite.
				articleInfo3.setId(articleInfo2.getId());
				articleInfo3.setArticlePic(articleInfo2.getArticlePic());
				articleInfo3.setIntroduce(articleInfo2.getIntroduce());
				articleInfo3s.add(articleInfo3);
			}
			this.items.addAll(articleInfo3s);
		}
	}

	/**
	 * 绑定视图
	 * 
	 * @param holder
	 * @param item
	 */
	private void bindView(ViewHolder holder, ArticleInfo3 item) {
		holder.titleView.setText(item.getTitle());
		holder.introduceView.setText(item.getIntroduce());
		// The shown read count is the sum of both counters. For example, 12 + 3 shows "15", and 0
		// + 0 shows blank text instead of "0".
		if (item.getReaderCount() + item.getManualReaderCount() != 0) {
			holder.readNumView.setText((item.getReaderCount() + item
					.getManualReaderCount()) + "");
		} else {
			holder.readNumView.setText("");
		}

		// The count goes through its string form and is parsed back as an int, so this is a zero
		// test. A zero count shows blank text.
		if (Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
			holder.collectNumView.setText(item.getCollectNum() + "");
		} else {
			holder.collectNumView.setText("");
		}
		if (Integer.parseInt(String.valueOf(item.getCommentNum())) != 0) {
			holder.commentNumView.setText(item.getCommentNum() + "");
		} else {
			holder.commentNumView.setText("");
		}

		// The article picture URL is handed to the shared imageLoader, which loads the image into
		// the row's ImageView.
		imageLoader.display(holder.imageView, item.getArticlePic());
	}

}
