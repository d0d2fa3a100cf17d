package com.quavivex.android.greader.widgets.dialog;

import android.app.Activity;

import com.quavivex.android.greader.utils.DialogUtil;

/**
 * A yes/no question: a MessageDialog with a title, a message and the default OK and Cancel
 * buttons, each dismissing the dialog before its callback runs.
 */
public class ConfirmDialog extends MessageDialog {

	public ConfirmDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title == null ? null : title.toString());
	}

	public void setCallbacks(DialogUtil.PositiveCallback positive, DialogUtil.NegativeCallback negative) {
		setButtons(-1, positive, -1, negative);
	}
}
