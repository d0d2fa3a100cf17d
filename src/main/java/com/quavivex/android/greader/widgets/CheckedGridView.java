package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items are toggled by a tap: a tap checks an unchecked item and unchecks a
 * checked one. The listener is asked first and may keep the old state.
 */
public class CheckedGridView extends GridView {

	public interface OnItemCheckedStateChangeListener {
		/** Called after an item's checked state changed. */
		void onItemCheckedStateChanged(AdapterView<?> parent, int position, boolean checked);

		/**
		 * Called before an item's checked state changes.
		 * @return true to keep the item as it was (the tap was handled as a plain action)
		 */
		boolean onItemCheckedStateChanging(AdapterView<?> parent, int position, boolean checked);
	}

	private OnItemCheckedStateChangeListener checkedListener;

	public CheckedGridView(Context context) {
		super(context);
	}

	public CheckedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemCheckedStateChangeListener(OnItemCheckedStateChangeListener listener) {
		checkedListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean checked = !isItemChecked(position);
		if (checkedListener == null || !checkedListener.onItemCheckedStateChanging(this, position, checked)) {
			if (checked) {
				setItemChecked(position, true);
			} else {
				clearChoices();
				requestLayout();
			}
			if (checkedListener != null) {
				checkedListener.onItemCheckedStateChanged(this, position, checked);
			}
		}
		OnItemClickListener clickListener = getOnItemClickListener();
		if (clickListener != null) {
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			clickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}
}
