/*
 * Collects an error report about a digest's selected text and uploads it off the main thread. Both
 * public constructors turn a book or an essay into an id, a title and a source type, and pass them
 * to the private constructor, which builds a full-width view at the bottom of the screen. submit
 * reads the checked error kind and the description and disables the submit button. It calls the
 * API on a worker thread, then posts back to the main looper to enable the button again, show a
 * toast, and dismiss only on success.
 */
package com.quavivex.android.greader.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ArticleInfo;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.utils.ToastUtil;

/**
 * Reports an error in the selected text of a book or an essay: the user picks the kind of error
 * and may describe it; the report (with the selected text and its place) goes to the server.
 */
public class CorrectionDialog extends Dialog {

	/** sourceType of the report, the resource types used across the app: 1 essay, 3 book. */
	private static final int SOURCE_ARTICLE = 1;
	private static final int SOURCE_BOOK = 3;

	private final BookDigests digests;
	private final int sourceId;
	private final String sourceTitle;
	private final int sourceType;
	private final RadioGroup typeGroup;
	private final EditText descEdit;
	private final View submitButton;
	/**
	 * The worker thread posts its result through this handler, because the views may only be
	 * touched on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public CorrectionDialog(Context context, int style, BookInfo book, BookDigests digests) {
		// Book ids are strings; parseId turns an id that is not a number into 0.
		this(context, style, digests, parseId(book.getBookId()), book.getBookName(), SOURCE_BOOK);
	}

	public CorrectionDialog(Context context, int style, ArticleInfo article, BookDigests digests) {
		// A null essay id is sent as 0.
		this(context, style, digests, article.getId() == null ? 0 : article.getId(), article.getTitle(), SOURCE_ARTICLE);
	}

	private CorrectionDialog(Context context, int style, BookDigests digests, int sourceId, String sourceTitle,
			int sourceType) {
		super(context, style);
		this.digests = digests;
		this.sourceId = sourceId;
		this.sourceTitle = sourceTitle;
		this.sourceType = sourceType;
		setContentView(R.layout.widget_correction_dialog);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		((TextView) findViewById(R.id.correction_selected_tv)).setText(digests.getContent());
		typeGroup = (RadioGroup) findViewById(R.id.correction_type_rg);
		descEdit = (EditText) findViewById(R.id.correction_desc_et);
		submitButton = findViewById(R.id.correction_submit_btn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.correction_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returns 0 for anything Integer.parseInt rejects: "12" gives 12, while null, "", "abc" or a
	 * value past int range give 0.
	 */
	private static int parseId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The checked kind: 1 wrong character, 2 punctuation, 3 wrong content, 4 other. */
	private int errorType() {
		int checked = typeGroup.getCheckedRadioButtonId();
		if (checked == R.id.correction_type_char) {
			return 1;
		} else if (checked == R.id.correction_type_punct) {
			return 2;
		} else if (checked == R.id.correction_type_content) {
			return 3;
		}
		// When no button is checked (-1), or the checked id matches none of the three, the kind is
		// 4.
		return 4;
	}

	private void submit() {
		final int errorType = errorType();
		String desc = descEdit.getText().toString().trim();
		// A blank description sends only the selected text. Otherwise it is added on a new line:
		// "foo" and "typo" give "foo\ntypo".
		final String content = TextUtils.isEmpty(desc) ? digests.getContent() : digests.getContent() + "\n" + desc;
		// The place is the chapter id and the position joined by a colon: chapter 5 at position
		// 120 gives "5:120".
		final String position = digests.getChaptersId() + ":" + digests.getPosition();
		final int userId = parseId(AccountManager.getInstance().getCurrentUserId());
		UserInfo user = AccountManager.getInstance().getCurrentUser();
		// With no current user, the account and the name go out as null.
		final String account = user != null ? user.getAccount() : null;
		final String name = user != null ? user.getNickname() : null;
		// Blocks a second submission while the request runs. The posted runnable enables the
		// button again whatever the outcome.
		submitButton.setEnabled(false);
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				OperationResult result = null;
				try {
					// The arguments go in the order the request sends them: user id, essay or book
					// id, title, error type, account, name, source type, position, content.
					result = GreaderApiClient.getInstance().uploadArticleError(userId, sourceId, sourceTitle, errorType,
							account, name, sourceType, position, content);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				// Success needs a result with a value above 0. An ApiException leaves result null,
				// which counts as a failure.
				final boolean success = result != null && result.getResult() > 0;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						submitButton.setEnabled(true);
						ToastUtil.showLongToastRes(getContext(),
								success ? R.string.widget_correction_done : R.string.widget_correction_failed);
						// On failure the dialog stays open with its input kept, so the user can
						// send again.
						if (success) {
							dismiss();
						}
					}
				});
			}
		}).start();
	}
}
