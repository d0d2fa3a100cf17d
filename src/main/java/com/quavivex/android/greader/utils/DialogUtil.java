/*
 * Builds and shows the app's dialogs. Message dialogs wrap MessageDialog, confirm dialogs put the
 * common confirm layout on a dimmed common dialog, and layout dialogs wrap CustomDialog. The show
 * paths check Activity.isFinishing before show() but still return the dialog. A non-null
 * NegativeCallback also takes over the back key. On API 14 and above, bindButtonPair swaps the two
 * buttons' roles and setupDealButtons switches to another button row, so button placement depends
 * on the platform version.
 */
package com.quavivex.android.greader.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.PkgManagerUtil;
import com.quavivex.android.greader.widgets.dialog.CustomDialog;
import com.quavivex.android.greader.widgets.dialog.MessageDialog;

public final class DialogUtil {
	
	public interface PositiveCallback {
		void onConfirm(View v);
	}
	
	public interface NegativeCallback {
		void onCancel(View v);
	}
	
	public interface DismissCallback {
		void onDismiss(DialogInterface dialog);
	}
	public interface TextCallback {
		void onText(String text);
	}

	/**
	 * 判断网络是否连接，如果没有网络连接，显示连接网络提示
	 * @param activity 上下文
	 * @return true：网络连接，false：网络断开
	 */
	public static boolean checkNetworkOrPrompt(final Activity activity){
		if (!ApnUtil.isNetAvailable(activity)) {
			// The empty NegativeCallback matters. With a null one, the confirm dialog's back key
			// would send the close-app broadcast instead of only closing the prompt.
			showConfirm(activity, R.string.conection_unavailable, new PositiveCallback() {
				@Override
				public void onConfirm(View v) {
					PkgManagerUtil.gotoSettingActivity(activity);
				}
			}, new NegativeCallback(){
				@Override
				public void onCancel(View v) {
				}
			}, R.string.btn_text_now_setting, R.string.btn_text_next_setting);
			// The prompt is already on screen when false is returned. The result reports only the
			// network state, not the user's choice.
			return false;
		}
		return true;
	}

	public static Dialog createBottomDialog(Context ctx, View contentView) {
		// Fills the screen on both axes. Placement comes from R.style.MyDialogStyleBottom and the
		// content view.
		Dialog dialog = new Dialog(ctx, R.style.MyDialogStyleBottom);
		dialog.setContentView(contentView);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}
	
	/**
	 * A text id of -1 keeps that role's original text. On API 14 (ICE_CREAM_SANDWICH) and above
	 * the pair is swapped: btnL gets textR and listenerR, and btnR gets textL and listenerL. So an
	 * OK placed on the left ends up on the right, carrying its old text if its id is -1.
	 */
	public static final void bindButtonPair(final Button btnL, final int textL, final View.OnClickListener listenerL,
			final Button btnR, final int textR, final View.OnClickListener listenerR) {
		// Both texts are captured before any setText, because after the swap btnL's original text
		// would already be overwritten.
		final CharSequence currentL = btnL.getText();
		final CharSequence currentR = btnR.getText();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			btnL.setText(textR != -1 ? btnL.getContext().getText(textR) : currentR);
			btnL.setOnClickListener(listenerR);
			btnR.setText(textL != -1 ? btnR.getContext().getText(textL) : currentL);
			btnR.setOnClickListener(listenerL);
		} else {
			btnL.setText(textL != -1 ? btnL.getContext().getText(textL) : currentL);
			btnL.setOnClickListener(listenerL);
			btnR.setText(textR != -1 ? btnR.getContext().getText(textR) : currentR);
			btnR.setOnClickListener(listenerR);
		}
	}
	
	public static final Dialog createCommonDialog(Context ctx) {
		// Shared base dialog. Tapping outside cancels it, and the screen behind is dimmed to half
		// (dimAmount 0.5 plus FLAG_DIM_BEHIND). The caller sets the content and shows it.
		Dialog dialog = new Dialog(ctx, R.style.commonDialog);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return dialog;
	}
	
	public static final void setupDealButtons(final Dialog dialog, final int textL, final View.OnClickListener listenerL,
			final int textR, final View.OnClickListener listenerR) {
		// Requires content that has both common_btn_lay and deal_btn_lay. Only one is made
		// visible, chosen by API level. Text ids go straight to setText(int), so unlike
		// bindButtonPair a real resource id is required here, not -1.
		final Button btnL;
		final Button btnR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			dialog.findViewById(R.id.common_btn_lay).setVisibility(View.GONE);
			dialog.findViewById(R.id.deal_btn_lay).setVisibility(View.VISIBLE);
			// On API 14+ the left slot is dialog_deal_ok, otherwise dialog_ok. textL and listenerL
			// follow the left slot either way.
			btnL = ((Button) dialog.findViewById(R.id.dialog_deal_ok));
			btnR = ((Button) dialog.findViewById(R.id.dialog_deal_cancel));
		} else {
			dialog.findViewById(R.id.deal_btn_lay).setVisibility(View.GONE);
			dialog.findViewById(R.id.common_btn_lay).setVisibility(View.VISIBLE);
			btnL = ((Button) dialog.findViewById(R.id.dialog_ok));
			btnR = ((Button) dialog.findViewById(R.id.dialog_cancel));
		}
		btnL.setText(textL);
		btnL.setOnClickListener(listenerL);
		btnR.setOnClickListener(listenerR);
		btnR.setText(textR);
	}
	
	public static Dialog showDialogByResId(Activity ctx, String title, int msgId, final PositiveCallback positiveLsn) {
		// Delegates to createDialog with -1 for both button texts and no negative callback, so the
		// back key keeps its default handling.
		return showConfirmDialog(ctx, title, ctx.getString(msgId), positiveLsn);
	}
	
	public static Dialog showConfirmDialog(Activity ctx, String title, String msg, final PositiveCallback positiveLsn) {
		return createDialog(ctx, title, msg, -1, -1, positiveLsn, null);
	}
	
	public static Dialog showDialogWithPositive(Activity ctx, String title, String msg, int btnId,
			final PositiveCallback positiveLsn) {

		// createDialog has already shown the dialog, so the button is set on a dialog that may be
		// on screen. The instanceof check holds for what createDialog returns.
		Dialog dialog = createDialog(ctx, title, msg, -1, -1, null, null);
		if (dialog instanceof MessageDialog) {
			((MessageDialog) dialog).setPositiveButton(btnId, positiveLsn);
		}
		return dialog;
	}

	public static Dialog showDialogWithNegative(Activity ctx, String title, String msg, int btnId,
			final NegativeCallback negativeLsn) {

		Dialog dialog = createDialog(ctx, title, msg, -1, -1, null, null);
		if (dialog instanceof MessageDialog) {
			((MessageDialog) dialog).setNegativeButton(btnId, negativeLsn);
		}
		return dialog;
	}
	
	public static Dialog createDialog(Activity ctx, String title, final String msg, int btnOk, int btnCancel,
			final PositiveCallback positiveLsn, final NegativeCallback negativeLsn) {

		// Creates, shows and returns a MessageDialog with text. When negativeLsn is set, back
		// calls onCancel(null) and is consumed, so the dialog does not cancel by itself and the
		// callback must close it. Without negativeLsn the key falls through to default handling.
		MessageDialog dialog = new MessageDialog(ctx);
		dialog.setTitleText(title);
		dialog.setMessage(msg);
		dialog.setButtons(btnOk, positiveLsn, btnCancel, negativeLsn);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (negativeLsn != null && keyCode == KeyEvent.KEYCODE_BACK) {
					negativeLsn.onCancel(null);
					return true;
				}
				return false;
			}
		});
		// A finishing activity can no longer host a window, so the dialog is returned without
		// being shown.
		if (!ctx.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	
	/**
	 * 显示MessageDialog
	 */
	public static Dialog createDialogWithView(Activity ctx, String title, View contentView, int btnOk, int btnCancel,
			final PositiveCallback positiveLsn, final NegativeCallback negativeLsn) {

		// Same create, back-key and show flow as createDialog, with contentView in place of the
		// message text.
		MessageDialog dialog = new MessageDialog(ctx);
		dialog.setTitleText(title);
		dialog.setCustomView(contentView);
		dialog.setButtons(btnOk, positiveLsn, btnCancel, negativeLsn);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (negativeLsn != null && keyCode == KeyEvent.KEYCODE_BACK) {
					negativeLsn.onCancel(null);
					return true;
				}
				return false;
			}
		});
		if (!ctx.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	
	public static Dialog createPopupDialog(Activity ctx, String title, View contentView, int btnOk, int btnCancel,
			final PositiveCallback positiveLsn, final NegativeCallback negativeLsn) {

		// Like createDialogWithView, but passes false as the fifth argument of setButtons and uses
		// the bg_popup background.
		MessageDialog dialog = new MessageDialog(ctx);
		dialog.setTitleText(title);
		dialog.setCustomView(contentView);
		dialog.setButtons(btnOk, positiveLsn, btnCancel, negativeLsn, false);
		dialog.setBackgroundRes(R.drawable.bg_popup);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (negativeLsn != null && keyCode == KeyEvent.KEYCODE_BACK) {
					negativeLsn.onCancel(null);
					return true;
				}
				return false;
			}
		});
		if (!ctx.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	
	/**
	 * 自定义对话框，仅有确认按钮
	 * @param score 今日签到可获得的积分
	 */
	public static Dialog createViewDialog(Activity ctx, int score, final PositiveCallback positiveLsn) {
		// positiveLsn must not be null, because the sign button calls it without a check. That
		// button leaves the dialog open, while the close icon dismisses it.
		final MessageDialog dialog = new MessageDialog(ctx);
		dialog.setCancelable(false);
		View contentView = LayoutInflater.from(ctx).inflate(R.layout.today_score_dialog, null);
		TextView qiandaoTv =  (TextView) contentView.findViewById(R.id.qiandao_tv);
		TextView scoreTv = (TextView) contentView.findViewById(R.id.today_score_tv);
		final Button signTv = (Button) contentView.findViewById(R.id.sign_tv);
		ImageView closeIv = (ImageView) contentView.findViewById(R.id.dialog_close_iv);
		
		signTv.setTypeface(MessageDialog.getFont());
		scoreTv.setTypeface(MessageDialog.getFont());
		qiandaoTv.setTypeface(MessageDialog.getFont());
		
		// For score 10 the text reads 今日签到可获得10积分.
		scoreTv.setText("今日签到可获得" + score + "积分");
		closeIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		signTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				positiveLsn.onConfirm(v);
			}
		});
		dialog.setContentView(contentView);
		dialog.setCancelable(true);
		if (!ctx.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	
	/**
	 * 设置自定义布局Dialog
	 * @param layoutId 布局id
	 */
	public static Dialog createLayoutDialog(Activity ctx, int layoutId){
		// The CustomDialog is returned unshown; the caller calls show().
		CustomDialog customDialog = new CustomDialog(ctx);
		customDialog.setLayoutRes(layoutId);
		return customDialog;
	}
	
	/**
	 * 设置自定义布局Dialog
	 * @param contentView 布局
	 */
	public static Dialog createViewDialog(Activity ctx, View contentView){
		// Same as createLayoutDialog but with a ready view; not shown.
		CustomDialog customDialog = new CustomDialog(ctx);
		customDialog.setLayoutView(contentView);
		return customDialog;
	}

	public static Dialog createCommonDialogWithView(Context ctx, View contentView) {
		// Content is set after createCommonDialog, so the dim and outside-touch settings still
		// apply. The dialog is not shown.
		Dialog dialog = createCommonDialog(ctx);
		dialog.setContentView(contentView);
		return dialog;
	}
	
	
	/**
	 * Yes/No Dialog
	 */
	public static void showConfirmYesNo(Activity ctx, final int textId, final PositiveCallback callback) {
		// No negative callback is passed, so back in this dialog dismisses it and sends the
		// close-app broadcast through AppUtil.
		showConfirm(ctx, textId, callback, null, R.string.btn_text_confirm_yes, R.string.btn_text_confirm_no);
	}
	
	public static void showConfirm(Activity ctx, int textId, final PositiveCallback positiveLsn, final NegativeCallback negativeLsn,
			int positiveTextId, int negativeTextId) {
		showConfirm(ctx, ctx.getString(textId), positiveLsn, negativeLsn, positiveTextId, negativeTextId);
	}
	
	public static void showConfirm(final Activity ctx, String text, final PositiveCallback positiveLsn, final NegativeCallback negativeLsn,
			int positiveTextId, int negativeTextId) {
		// Nothing is returned, so the caller cannot dismiss this dialog later.
		Dialog dlg = createConfirmDialog(ctx, text, positiveLsn, negativeLsn, positiveTextId, negativeTextId);
		if (!ctx.isFinishing()) {
			dlg.show();
		}
	}
	
	public static Dialog createConfirmDialog(Activity ctx, int textId, final PositiveCallback positiveLsn, final NegativeCallback negativeLsn,
			int positiveTextId, int negativeTextId) {
		return createConfirmDialog(ctx, ctx.getString(textId), positiveLsn, negativeLsn, positiveTextId, negativeTextId);
	}

	public static Dialog createConfirmDialog(final Activity ctx, String text, final PositiveCallback positiveLsn, final NegativeCallback negativeLsn,
			int positiveTextId, int negativeTextId) {
		// Builds the unshown confirm dialog on the dimmed common base with the title row hidden.
		// Each click handler dismisses first and then calls its callback if one is set.
		final Dialog dialog = createCommonDialog(ctx);
		dialog.setContentView(R.layout.dialog_common_confirm);
		dialog.findViewById(R.id.dialog_title_lay).setVisibility(View.GONE);
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_content);
		tv.setText(text);
		Button dialogOK = (Button) dialog.findViewById(R.id.dialog_ok);
		// -1 keeps the layout's own text. Whatever text is set here is what bindButtonPair later
		// reads as the current text.
		if (positiveTextId != -1) {
			dialogOK.setText(positiveTextId);
		}
		View.OnClickListener positiveListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (positiveLsn != null) {
					positiveLsn.onConfirm(v);
				}
			}
		};
		Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		if (negativeTextId != -1) {
			dialogCancel.setText(negativeTextId);
		}
		View.OnClickListener negativeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (negativeLsn != null) {
					negativeLsn.onCancel(v);
				}
			}
		};
		
		// On API 14+ this swaps the pair, so dialog_ok shows the negative text and cancels while
		// dialog_cancel confirms. Below 14 both keep their roles.
		bindButtonPair(dialogOK, positiveTextId, positiveListener, dialogCancel, negativeTextId, negativeListener);
		
		// Back dismisses, then either calls onCancel(null) or, with no negative callback, asks
		// AppUtil to broadcast app close. Search is consumed and does nothing; other keys keep
		// default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					result = true;
					dialog.dismiss();
					if (negativeLsn != null) {
						negativeLsn.onCancel(null);
					} else {
						AppUtil.sendCloseAppBroadcast(ctx);
					}
					break;
				case KeyEvent.KEYCODE_SEARCH:
					result = true;
					break;
				}
				return result;
			}
		});
		return dialog;
	}
	
}
