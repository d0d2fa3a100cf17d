package com.quavivex.android.greader.permanent.enums;

/**
 * Whose works a list shows: a channel's or an author's.
 */
public enum SourceType {
	TYPE_CHANNEL, TYPE_AUTUOR
}
