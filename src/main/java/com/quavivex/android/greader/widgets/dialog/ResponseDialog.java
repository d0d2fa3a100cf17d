/*
 * Shows how many draws the user has earned and runs one draw. setResponse fills in the count and
 * enables the draw button only for a positive count. A tap disables the button, shows a drawing
 * note and calls the server on a worker thread; the result is posted to the main looper for
 * showResult. The button comes back on only when no result arrived, so a finished draw, won or
 * not, leaves it off.
 */
package com.quavivex.android.greader.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.LotteryInfo;
import com.quavivex.android.greader.net.response.LuckyDrawResult;

/**
 * The reading-activity reward: once the user has read enough for an activity, it tells how many
 * lottery draws were earned and draws one on the server for the signed-in user, showing the prize
 * won (claimed later on the activity's page) or that there was none.
 */
public class ResponseDialog extends Dialog {

	private final int activityId;
	private final TextView messageText;
	private final TextView resultText;
	private final Button drawButton;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** @param activityId the activity whose reading goal was reached */
	public ResponseDialog(Context context, int activityId) {
		super(context, R.style.widgetMessageDialog);
		this.activityId = activityId;
		setContentView(R.layout.widget_response_dialog);
		messageText = (TextView) findViewById(R.id.response_dialog_message);
		resultText = (TextView) findViewById(R.id.response_dialog_result);
		drawButton = (Button) findViewById(R.id.response_dialog_draw);
		drawButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draw();
			}
		});
		findViewById(R.id.response_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setResponse(LotteryInfo response) {
		// A null response or a null count is treated as 0. A count of 2 enables the button; 0
		// leaves it disabled.
		int count = response != null && response.getLuckyCount() != null ? response.getLuckyCount() : 0;
		messageText.setText(getContext().getString(R.string.widget_response_lucky_count, count));
		drawButton.setEnabled(count > 0);
	}

	private void draw() {
		drawButton.setEnabled(false);
		resultText.setText(R.string.widget_response_drawing);
		// The user id is read on the main thread before the worker starts.
		final String userId = AccountManager.getInstance().getCurrentUserId();
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				LuckyDrawResult result = null;
				try {
					result = GreaderApiClient.getInstance().shakeLuckyDraw(activityId, userId);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				// The inner Runnable needs this final copy, because result is reassigned.
				final LuckyDrawResult drawn = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						showResult(drawn);
					}
				});
			}
		}).start();
	}

	private void showResult(LuckyDrawResult result) {
		// A null result means the call threw or returned nothing. The button is enabled again so
		// the user can retry.
		if (result == null) {
			resultText.setText(R.string.widget_response_failed);
			drawButton.setEnabled(true);
		} else if (result.getResult() != null && result.getResult() == 1) {
			resultText.setText(getContext().getString(R.string.widget_response_won, result.getPrizeName(),
					result.getOrderNo()));
		} else {
			// Any other result, a null one included, means no prize; the button stays disabled.
			resultText.setText(R.string.widget_response_none);
		}
	}
}
