/*
 * Displays SerialInfo search results, highlighting the keyword in each serial's name and
 * introduction by wrapping matches in an HTML font tag that Html.fromHtml renders. setKeyword must
 * be called before rows bind for the highlighting to appear. addItems and clearItems change the
 * list without notifying it. getView recycles rows through the ViewHolder stored in the tag and
 * hands off to bindView, which writes the title and the indented introduction.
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
import com.quavivex.android.greader.net.response.SerialInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SearchSerailListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SerialInfo> items;
	private String keyword;
	
	private String highlightStartTag = "<font color='#af2f2f' >";
	private String highlightEndTag = "</font>";

	public SearchSerailListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<SerialInfo>();
	}

	public void addItems(ArrayList<SerialInfo> items) {
		this.items.addAll(items);
	}

	public void clearItems() {
		this.items.clear();
	}
	
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		// Unlike the sibling adapters, this returns the size directly, with 0 only for a null
		// list.
		return items != null ? items.size() : 0;
	}

	public SerialInfo getSerailItem(int location) {
		// No bounds check is made here, so a location must be below getCount before it reaches
		// List.get.
		return items != null ? items.get(location) : null;
	}

	@Override
	public Object getItem(int location) {
		return getSerailItem(location);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.search_serail_item_lay, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding is done for both freshly inflated and recycled rows, so every shown row gets the
		// current keyword's highlighting.
		bindView(arg0, holder);

		return convertView;
	}

	/**
	 * 绑定视图
	 * 
	 * @param location
	 * @param holder
	 */
	private void bindView(int location, ViewHolder holder) {
		SerialInfo sinfo = getSerailItem(location);
		// The holder is checked as well as the item, so a row without an injected holder is left
		// as it is.
		if (sinfo != null && holder != null) {
			holder.titleView.setText(Html.fromHtml(highlightKeyword(sinfo.getSerailName())));
			// The non-breaking spaces indent the introduction; Html.fromHtml would collapse
			// ordinary spaces.
			holder.introduceView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+highlightKeyword(sinfo.getIntroduce())));
		}
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_content_type)
		ImageView iconView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_content_title)
		TextView titleView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_content_introduce)
		TextView introduceView;
	}
	
	/**
	 * Empty source or keyword returns the source as is. Otherwise every literal, case-sensitive
	 * match is wrapped in the start and end tags.
	 */
	private String highlightKeyword(String source){
		if (StringUtil.isEmpty(source) || StringUtil.isEmpty(getKeyword())) {
			return source;
		}
		return source.replace(getKeyword(), highlightStartTag+getKeyword()+highlightEndTag);
	}
}
