package com.quavivex.android.greader.permanent.enums;

/**
 * Counters the server keeps on a resource; the key is the counter's field name.
 */
public enum StatType {
	READER("readCount");

	private final String key;

	StatType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
