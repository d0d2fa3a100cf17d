/*
 * Acts as the book-style digest host: it uses the application context and the book remark style,
 * caches the two selection handle icons, and keeps the digest index in step with
 * BookDigestManager. Each write goes to the manager first, is then mirrored into the index, and
 * listeners are notified after that.
 */
package com.quavivex.android.greader.ui.reader.digest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.BaseApplication;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.widgets.dialog.RemarkDialog;

import java.util.ArrayList;

public class BookDigestPanel extends DigestActionHost{
	private Bitmap upIcon;
	private Bitmap downIcon;
	public BookDigestPanel(int orientation, int pageIndex) {
		super(orientation, pageIndex);
	}
	
	@Override
	protected Context getContext() {
		return BaseApplication.getInstance();
	}

	@Override
	protected int getStyleRes() {
		return RemarkDialog.STYLE_BOOK;
	}

	@Override
	protected Bitmap getUpIcon() {
		// Decoded once and reused until releaseBitmaps clears it.
		if(upIcon == null){
			upIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_xuanqu_shang);
		}
		return upIcon;
	}

	@Override
	protected Bitmap getDownIcon() {
		if(downIcon == null){
			downIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_xuanqu_xia);
		}
		return downIcon;
	}

	@Override
	protected void loadDigests(String bookId) {
		if(bookId != null){
			// A null bookId or a null result leaves the index untouched.
			ArrayList<BookDigests> digestsList = getDigestManager().getDigests(AccountManager.getInstance().getCurrentUserId(),bookId,digestType);
			if(digestsList != null){
				DigestIndex<BookDigests> digestIndex;
				ArrayList<BookDigests> indexDigests;
				for(BookDigests digests : digestsList){
					digestIndex =  this.digestIndex;
					// The first digest of a chapter creates and registers that chapter's list, and
					// later ones are appended to it, so three digests in chapter 7 share one list.
					indexDigests = digestIndex.getChapterDigests(digests.getChaptersId());
					if(indexDigests == null){
						indexDigests = new ArrayList<BookDigests>();
						digestIndex.putChapterDigests(digests.getChaptersId(), indexDigests);
					}
					indexDigests.add(digests);
				}
			}
		}
	}

	@Override
	public void toggleDigest(BookDigests digests) {
		// A new digest enters the index only if addDigest succeeds, so a failed insert notifies no
		// one.
		if(getDigestManager().existsDigest(digests)){
			getDigestManager().saveDigest(digests);
			digestIndex.refreshDigest(digests);
			notifyDigestsChanged();
		}else{
			if(getDigestManager().addDigest(digests)){
				digestIndex.addDigest(digests);
				notifyDigestsChanged();
			}
		}
	}

	@Override
	public void updateDigest(BookDigests digests) {
		// Deletes the digest from storage, then from the index, so the page stops drawing it.
		getDigestManager().deleteDigest(digests);
		digestIndex.removeDigest(digests);
		notifyDigestsChanged();
	}
	
	@Override
	public void replaceDigests(ArrayList<BookDigests> digestsList) {
		getDigestManager().deleteDigests(digestsList);
		digestIndex.removeDigests(digestsList);
		notifyDigestsChanged();
	}
	
	public void releaseBitmaps(){
		if(this.upIcon != null && !this.upIcon.isRecycled()){
			this.upIcon.recycle();
			// Setting the field to null lets the getters decode a fresh bitmap instead of
			// returning a recycled one.
			this.upIcon = null;
		}

		if(this.downIcon != null && !this.downIcon.isRecycled()){
			this.downIcon.recycle();
			this.downIcon = null;
		}
	}
	private BookDigestManager getDigestManager(){
		return BookDigestManager.getInstance();
	}
}
