/*
 * Shows the user's notes as rows with title, last time, count and a checkbox whose visibility is
 * set for the whole list at once. A checkbox's state lives in its note's enabled flag: tapping a
 * visible checkbox flips it, selectAll sets it on every note, and getSelectedIds joins the enabled
 * notes into resourceId_type pairs. The adapter keeps the list it is given, so removeNote also
 * removes from the caller's list.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.UserResource;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 我的笔记
 */
public class MyNoteAdapter extends BaseAdapter {

	private Context context;
	private List<UserResource> notes;
	private boolean selectMode;
	/**
	 * Applied to every row's checkbox on bind; it also decides whether a checkbox tap changes
	 * anything.
	 */
	private int checkboxVisibility = View.GONE;

	public MyNoteAdapter(Context context, List<UserResource> notes) {
		this.context = context;
		this.notes = notes;
	}
	
	/**
	 * Out-of-range positions, negatives included, return null instead of throwing; the list view
	 * is not notified.
	 */
	public UserResource removeNote(int position){
		return (position<0||position>=getCount())?null:notes.remove(position);
	}

	@Override
	public int getCount() {
		return notes != null ? notes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getNote(position);
	}

	/**
	 * Refreshes at once so every visible row picks up the new visibility.
	 */
	public void setCheckboxVisibility(int checkboxVisibility) {
		this.checkboxVisibility = checkboxVisibility;
		this.notifyDataSetChanged();
	}

	public UserResource getNote(int position) {
		// A null list gives null; a position outside a non-null list throws.
		return notes != null ? notes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteViewHolder holder;
		if (convertView == null) {
			holder = new NoteViewHolder();
			convertView = inflateItemView();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	private View inflateItemView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(R.layout.my_note_item_lay, null, false);
	}

	private void bindView(final int position, final NoteViewHolder holder) {
		final UserResource note = getNote(position);
		if (note != null) {
			holder.titleText.setText(note.getResourceName());
			holder.timeText.setText(note.getLastTime());
			holder.countText.setText(String.valueOf(note.getCountNum()));
			// Checked state and visibility are set on every bind because a recycled row keeps the
			// previous note's values.
			holder.checkBox.setChecked(note.isEnabled());
			if (checkboxVisibility == View.VISIBLE) {
				holder.checkBox.setVisibility(checkboxVisibility);
			} else {
				holder.checkBox.setVisibility(checkboxVisibility);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While checkboxes are hidden a tap changes nothing; otherwise the note's flag
					// is flipped and the checkbox set to match, e.g. enabled true becomes false
					// and unchecked.
					if (checkboxVisibility == View.VISIBLE) {
						if (note.isEnabled()) {
							holder.checkBox.setChecked(false);
							note.setEnabled(false);
						} else {
							holder.checkBox.setChecked(true);
							note.setEnabled(true);
						}
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Iterates the list directly, so a null list throws NullPointerException.
	 */
	public void selectAll(boolean select) {
		for (UserResource note : notes) {
			note.setEnabled(select);
		}
		notifyDataSetChanged();
	}

	public String getSelectedIds() {
		StringBuffer ids = new StringBuffer();
		for (UserResource note : notes) {
			if (note.isEnabled()) {
				ids.append(note.getResourceId() + "_" + note.getType() + ",");
			}
		}
		String idStr = ids.toString();
		// Drops the trailing comma, or returns null when nothing is selected. Example: note 5 of
		// type 1 and note 9 of type 2 selected give "5_1,9_2".
		return idStr.length()>0?idStr.substring(0, idStr.length() - 1):null;
	}

	private class NoteViewHolder {
		@ViewInject(R.id.note_item)
		private LinearLayout itemLayout;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.my_note_content_title_tv)
		private TextView titleText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.my_note_last_time_tv)
		private TextView timeText;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.my_note_count_tv)
		private TextView countText;
		@ViewInject(R.id.check_note)
		private CheckBox checkBox;
	}
}
