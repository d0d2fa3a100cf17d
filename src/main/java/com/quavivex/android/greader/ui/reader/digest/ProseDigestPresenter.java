/*
 * Drives the prose digest popup from the host's selection events, like the book presenter but with
 * the prose layout. One popup is reused for selection, and setCallback rebinds it to the current
 * host on every init, change and pause. Opening the edit view closes that popup and installs a
 * fresh touchable one holding the digest. Each event logs its coordinates at verbose level.
 */
package com.quavivex.android.greader.ui.reader.digest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;

public class ProseDigestPresenter implements DigestActionHost.DigestPopupListener{
	private ProseDigestPopup proseDigestWindow;
	private View anchorView;
	private Activity activity;
	
	public ProseDigestPresenter(View anchorView,
			Activity activity) {
		this.anchorView = anchorView;
		this.activity = activity;
	}
	
	@Override
	public void onInit(float x, float y, Bitmap bitmap,
			DigestActionHost digestActionHost) {
		// The popup is built once and reused. A reused popup is given the current host
		// through its callback.
		if(proseDigestWindow == null){
			View view = activity.getLayoutInflater().inflate(R.layout.prose_digests_view_lay, null);
			proseDigestWindow = new ProseDigestPopup(view, anchorView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,activity,digestActionHost);
		}
		proseDigestWindow.setCallback(digestActionHost);
		proseDigestWindow.show(1,x, y, bitmap);
		LogUtil.v("--->", "onInit：x = "+x+" y = "+y);
	}

	@Override
	public void onChange(float x, float y, Bitmap bitmap,
			DigestActionHost digestActionHost) {
		// Does nothing until onInit has created the popup.
		if(proseDigestWindow != null){
			proseDigestWindow.show(1,x, y, bitmap);
			proseDigestWindow.setCallback(digestActionHost);
			LogUtil.v("--->", "onChange：x = "+x+" y = "+y);
		}
	}

	@Override
	public void onPause(float x, float y, DigestActionHost digestActionHost) {
		if(proseDigestWindow != null){
			// Mode 2 passes no bitmap, unlike the mode 1 calls in onInit and onChange.
			proseDigestWindow.show(2, x, y);
			proseDigestWindow.setCallback(digestActionHost);
			LogUtil.v("--->", "onPause：x = "+x+" y = "+y);
		}
	}

	@Override
	public void onDismiss(DigestActionHost digestActionHost) {
		if(proseDigestWindow != null){
			if(proseDigestWindow != null){
				proseDigestWindow.dismiss();
			}
		}
	}

	@Override
	public void onOpenEditView(float x, float y, BookDigests digests,
			DigestActionHost digestActionHost) {
		if(proseDigestWindow != null){
			// Closing the current popup first keeps it from staying on screen once the field
			// points at the new one.
			proseDigestWindow.dismiss();
		}
		View view = activity.getLayoutInflater().inflate(R.layout.prose_digests_view_lay, null);
		proseDigestWindow = new ProseDigestPopup(view, anchorView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,activity,digestActionHost);
		// The digest and touchability are set before show(3) so the popup has them when it
		// appears.
		proseDigestWindow.setDigests(digests);
		proseDigestWindow.setTouchable(true);
		proseDigestWindow.show(3, x, y);
		LogUtil.v("--->", "onOpenEditView：x = "+x+" y = "+y);
	}

	@Override
	public void onHide(DigestActionHost digestActionHost) {
		if(proseDigestWindow != null){
			proseDigestWindow.dismiss();
		}
	}

}
