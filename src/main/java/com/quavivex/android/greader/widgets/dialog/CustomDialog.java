package com.quavivex.android.greader.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quavivex.android.greader.R;

/**
 * A plain dialog without a title whose whole content is the caller's layout or view.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Activity activity) {
		super(activity, R.style.widgetMessageDialog);
	}

	public void setLayoutRes(int layoutId) {
		setContentView(layoutId);
	}

	public void setLayoutView(View view) {
		setContentView(view);
	}
}
