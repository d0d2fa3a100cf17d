/*
 * Lists invited users with the formatted invitation date, the score and the user name. addGifts
 * appends a batch and refreshes the list by itself. Rows are inflated once and reused through a
 * holder kept as the view's tag.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.InviteUser;
import com.talletia.woreader.net.DateUtil2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecommendGiftAdapter extends BaseAdapter {

	private Context context;
	private List<InviteUser> gifts;

	public RecommendGiftAdapter(Context context) {
		this.context = context;
		gifts = new ArrayList<InviteUser>();
	}

	@Override
	public int getCount() {
		// Returns the list size, and zero when the list is empty.
		return gifts.size() > 0 ? gifts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getGift(position);
	}

	public InviteUser getGift(int position) {
		// Returns null for a position at or past the end; a negative position still throws from
		// List.get.
		return position < getCount() ? gifts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addGifts(ArrayList<InviteUser> invitees) {
		// Unlike clear-and-add adapters, this refreshes immediately, so callers need no separate
		// notify.
		gifts.addAll(invitees);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_gift_item_lay, parent, false);
			holder = new GiftHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GiftHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	private void bindView(GiftHolder holder, int position) {
		InviteUser invite = getGift(position);
		// When no invite is found the row's views keep the text from their previous bind.
		if (invite != null) {
			// The creation time is formatted by DateUtil2 before display.
			String date = DateUtil2.formatDate(invite.getCreateTime());
			holder.timeView.setText(date);
			holder.scoreView.setText(invite.getScore());
			holder.userView.setText(invite.getUserName());
		}
	}

	private class GiftHolder {
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.gift_time)
		TextView timeView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.gift_user)
		TextView userView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.gift_score)
		TextView scoreView;
	}
}
