package com.quavivex.android.greader.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.utils.DialogUtil;
import com.lidroid.xutils.util.TypeFaceEnum;

/**
 * The app's message dialog: a title (hidden when empty), a message or a view of the caller's,
 * and an OK and a Cancel button. A button text of -1 keeps the default text. Unless told
 * otherwise, a button tap dismisses the dialog before its callback runs.
 */
public class MessageDialog extends Dialog {

	/** Where getFont() loads the font from (the application, so no activity is held). */
	private static Context appContext;

	private final View rootView;
	private final TextView titleText;
	private final TextView messageText;
	private final FrameLayout customLayout;
	private final Button okButton;
	private final Button cancelButton;
	private boolean autoDismiss = true;

	public MessageDialog(Activity activity) {
		super(activity, R.style.widgetMessageDialog);
		appContext = activity.getApplicationContext();
		setContentView(R.layout.widget_message_dialog);
		rootView = findViewById(R.id.message_dialog_root);
		titleText = (TextView) findViewById(R.id.message_dialog_title);
		messageText = (TextView) findViewById(R.id.message_dialog_message);
		customLayout = (FrameLayout) findViewById(R.id.message_dialog_custom);
		okButton = (Button) findViewById(R.id.message_dialog_ok);
		cancelButton = (Button) findViewById(R.id.message_dialog_cancel);
		Typeface font = getFont();
		titleText.setTypeface(font);
		messageText.setTypeface(font);
		okButton.setTypeface(font);
		cancelButton.setTypeface(font);
		setPositiveButton(-1, null);
		setNegativeButton(-1, null);
	}

	/** The app's own font, or null (the default font) when it cannot be loaded. */
	public static Typeface getFont() {
		return TypeFaceEnum.HANYIQUANTANG.getTypeface(appContext);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
		titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
		customLayout.setVisibility(View.GONE);
	}

	/** Shows view in place of the message. */
	public void setCustomView(View view) {
		customLayout.removeAllViews();
		customLayout.addView(view);
		customLayout.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.GONE);
	}

	public void setBackgroundRes(int resId) {
		rootView.setBackgroundResource(resId);
	}

	public void setButtons(int okText, DialogUtil.PositiveCallback positive, int cancelText,
			DialogUtil.NegativeCallback negative) {
		setButtons(okText, positive, cancelText, negative, true);
	}

	/**
	 * @param autoDismiss false leaves the dialog open after a tap; the callbacks then dismiss it
	 *                    (a form that checks its input first)
	 */
	public void setButtons(int okText, DialogUtil.PositiveCallback positive, int cancelText,
			DialogUtil.NegativeCallback negative, boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
		setPositiveButton(okText, positive);
		setNegativeButton(cancelText, negative);
	}

	public void setPositiveButton(int textId, final DialogUtil.PositiveCallback callback) {
		okButton.setText(textId != -1 ? textId : R.string.widget_dialog_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoDismiss) {
					dismiss();
				}
				if (callback != null) {
					callback.onConfirm(v);
				}
			}
		});
	}

	public void setNegativeButton(int textId, final DialogUtil.NegativeCallback callback) {
		cancelButton.setText(textId != -1 ? textId : R.string.widget_dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (autoDismiss) {
					dismiss();
				}
				if (callback != null) {
					callback.onCancel(v);
				}
			}
		});
	}
}
