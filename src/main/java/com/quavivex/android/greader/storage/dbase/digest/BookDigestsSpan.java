package com.quavivex.android.greader.storage.dbase.digest;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks a digest's passage in the text: draws it on the digest's background colour.
 */
public class BookDigestsSpan extends CharacterStyle {
	private BookDigests digests;

	public BookDigestsSpan(BookDigests digests) {
		this.digests = digests;
	}

	public BookDigests getDigests() {
		return digests;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.bgColor = digests.getBGColor();
	}
}
