/*
 * Displays ResourceInfo search results, wrapping each occurrence of the current keyword in the
 * title, author and introduction in an HTML font tag that Html.fromHtml then renders. Callers set
 * the keyword with setKeyword and change the data with addItems or clearItems. None of these calls
 * notifyDataSetChanged, so the caller must refresh the list after a change. Rows are recycled
 * through a ViewHolder stored in the view's tag and filled by xUtils injection.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.ResourceInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SearchContentsListAdapter extends BaseAdapter {

	Context context;
	private String keyword;
	
	/**
	 * The start and end tags are concatenated around every match, so they must stay a matching
	 * pair for Html.fromHtml to close the styled span.
	 */
	private String highlightStartTag = "<font color='#af2f2f' >";
	private String highlightEndTag = "</font>";

	public SearchContentsListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<ResourceInfo>();
	}

	private ArrayList<ResourceInfo> items;

	public void addItems(ArrayList<ResourceInfo> items) {
		this.items.addAll(items);
	}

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
		View convertView;
		ViewHolder holder = null;

		if (arg1 == null) {
			// The row is inflated without a parent; the ListView supplies layout params when it
			// adds the row.
			convertView = View.inflate(context,
					R.layout.search_content_result_item_layout, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			convertView = arg1;
			holder = (ViewHolder) convertView.getTag();
		}
		ResourceInfo item = (ResourceInfo) getItem(arg0);
		// The displayed count is the sum of both reader counters, e.g. 40 + 2 shows as 42 after
		// the label.
		int readnumber = item.getReaderCount() + item.getManualReaderCount();

		if (item != null) {
			// The resource type selects the icon and the label text. Types 1 and 3 use the "阅读"
			// label with the essay and book icons, and type 2 uses the sound icon with the "收听"
			// label. Any other type leaves the icon and count text the recycled row already had.
			switch (item.getResourceType()) {
			case 1:
				holder.iconView.setBackgroundResource(R.drawable.icon_essay);
				holder.readCountView.setText("阅读" + readnumber);
				break;
			case 2:
				holder.iconView.setBackgroundResource(R.drawable.icon_sound);
				holder.readCountView.setText("收听" + readnumber);
				break;
			case 3:
				holder.iconView.setBackgroundResource(R.drawable.icon_book);
				holder.readCountView.setText("阅读" + readnumber);
				break;
			default:
				break;
			}
			
			// The title and author go through the same highlighting as the introduction, so the
			// keyword is marked in all three fields.
			holder.titleView.setText(Html.fromHtml(highlightKeyword(item.getResourceTitle())));
			holder.authorView.setText(Html.fromHtml(highlightKeyword(item.getAuthorName())));
			// The leading non-breaking spaces indent the first line of the introduction; ordinary
			// spaces would be collapsed when Html.fromHtml parses the text.
			holder.introduceView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+ highlightKeyword(item.getIntroduce())));
		} else {
			convertView = null;
		}
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_content_type)
		ImageView iconView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_content_title)
		TextView titleView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_content_author)
		TextView authorView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_content_read_count)
		TextView readCountView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_content_introduce)
		TextView introduceView;
	}
	
	/**
	 * Returns the source unchanged when either the source or the keyword is empty. Otherwise
	 * String.replace wraps every literal, case-sensitive match; for example, the keyword "ab" in
	 * "xaby" becomes "x", then the start tag, "ab", the end tag, and "y".
	 */
	private String highlightKeyword(String source){
		if (StringUtil.isEmpty(source) || StringUtil.isEmpty(getKeyword())) {
			return source;
		}
		return source.replace(getKeyword(), highlightStartTag+getKeyword()+highlightEndTag);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Clearing does not notify the list; the caller must refresh it.
	 */
	public void clearItems() {
		this.items.clear();
	}

}
