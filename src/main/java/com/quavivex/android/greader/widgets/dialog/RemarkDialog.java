package com.quavivex.android.greader.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;

/**
 * Writes the remark (note) of a digest. Given a digest, it edits that digest's remark and saves
 * it; given only the reader's selection host, it turns the current selection into a new digest
 * carrying the remark. The listener hears whether the save worked; the caller dismisses.
 */
public class RemarkDialog extends Dialog {

	/** The dialog style used for book digests. */
	public static final int STYLE_BOOK = R.style.remark_Dialog;

	public interface OnRemarkSavedListener {
		void onRemarkSaved(boolean success);
	}

	private final DigestActionHost host;
	private final BookDigests digests;
	/** the host's selection when the dialog opened (its menu ends the selection right after) */
	private final BookDigests selected;
	private final EditText remarkEdit;
	private OnRemarkSavedListener listener;

	/** A remark on the host's current selection, saved as a new digest. */
	public RemarkDialog(Activity activity, int style, DigestActionHost host) {
		this(activity, style, host, null);
	}

	/** A remark on a digest the host has. */
	public RemarkDialog(Activity activity, int style, DigestActionHost host, BookDigests digests) {
		this((Context) activity, style, host, digests);
	}

	/** A remark on a stored digest. */
	public RemarkDialog(Context context, int style, BookDigests digests) {
		this(context, style, null, digests);
	}

	private RemarkDialog(Context context, int style, DigestActionHost host, BookDigests digests) {
		super(context, style);
		this.host = host;
		this.digests = digests;
		this.selected = host != null ? host.getSelectedDigests() : null;
		setContentView(R.layout.widget_remark_dialog);
		TextView quote = (TextView) findViewById(R.id.remark_quote_tv);
		remarkEdit = (EditText) findViewById(R.id.remark_edit_et);
		if (digests != null) {
			quote.setText(digests.getContent());
			remarkEdit.setText(digests.getMsg());
		} else if (selected != null) {
			quote.setText(host.getDigestText(selected));
		}
		findViewById(R.id.remark_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.remark_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnRemarkSavedListener(OnRemarkSavedListener listener) {
		this.listener = listener;
	}

	private void save() {
		String remark = remarkEdit.getText().toString().trim();
		boolean success;
		if (digests != null) {
			digests.setMsg(remark);
			success = BookDigestManager.getInstance().saveDigest(digests) > 0;
		} else {
			success = selected != null;
			if (success) {
				selected.setDate(System.currentTimeMillis());
				selected.setContent(host.getDigestText(selected));
				selected.setMsg(remark);
				host.setSelectionMode(false);
				host.addDigest(selected);
			}
		}
		if (listener != null) {
			listener.onRemarkSaved(success);
		}
	}
}
