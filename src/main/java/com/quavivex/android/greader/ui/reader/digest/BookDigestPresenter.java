/*
 * Shows the book digest popup in response to the host's selection events. onInit builds the popup
 * on first use, and onChange and onPause reposition it and rebind its host. onOpenEditView always
 * builds a fresh touchable popup for an existing digest, and onDismiss and onHide close whichever
 * popup is current.
 */
package com.quavivex.android.greader.ui.reader.digest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;

/**
 * 书籍文摘展示层 
 * */
public class BookDigestPresenter implements DigestActionHost.DigestPopupListener{
	private BookDigestPopup digestPopup;
	private View anchorView;
	private Activity activity;
	
	public BookDigestPresenter(View anchorView,
			Activity activity) {
		this.anchorView = anchorView;
		this.activity = activity;
	}
	@Override
	public void onInit(float x, float y, Bitmap bitmap,DigestActionHost digestActionHost) {
		// A reused popup keeps the host it was built with until onChange or onPause calls
		// setCallback.
		if(digestPopup == null){
			View view = activity.getLayoutInflater().inflate(R.layout.book_digests_view_lay, null);
			digestPopup = new BookDigestPopup(view, anchorView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,activity,digestActionHost);
		}
		// Mode 1 carries the selection bitmap, while onPause uses mode 2 without one and the edit
		// view uses mode 3.
		digestPopup.show(1,x, y, bitmap);
	}

	@Override
	public void onChange(float x, float y, Bitmap bitmap,DigestActionHost digestActionHost) {
		if(digestPopup != null){
			digestPopup.show(1,x, y, bitmap);
			digestPopup.setCallback(digestActionHost);
		}
	}

	@Override
	public void onPause(float x, float y,DigestActionHost digestActionHost) {
		if(digestPopup != null){
			digestPopup.show(2,x, y);
			digestPopup.setCallback(digestActionHost);
		}
	}

	@Override
	public void onDismiss(DigestActionHost digestActionHost) {
		if(digestPopup != null){
			if(digestPopup != null){
				digestPopup.dismiss();
			}
		}
	}
	@Override
	public void onOpenEditView(float x, float y, BookDigests digests,DigestActionHost digestActionHost) {
		// A new popup replaces the field, so later onChange, onPause and onHide calls act on this
		// edit popup.
		View view = activity.getLayoutInflater().inflate(R.layout.book_digests_view_lay, null);
		digestPopup = new BookDigestPopup(view, anchorView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,activity,digestActionHost);
		digestPopup.setDigests(digests);
		digestPopup.setTouchable(true);
		digestPopup.show(3, x, y);
	}
	@Override
	public void onHide(DigestActionHost digestActionHost) {
		if(digestPopup != null){
			digestPopup.dismiss();
		}
	}
}
