package com.quavivex.android.greader.permanent.enums;

/**
 * Kinds of content, with the code the server uses for them and a label for the user.
 */
public enum ContentType {
	ESSAY(1, "短文"), AUDIO(2, "声音"), BOOK(3, "书籍");

	private final int code;
	private final String label;

	ContentType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	/** The code as text, as share requests carry it. */
	public String getValue() {
		return String.valueOf(code);
	}

	public String getLabel() {
		return label;
	}

	/** The label of the kind with this code, or null. */
	public static String findLabelByCode(int code) {
		for (ContentType type : values()) {
			if (type.code == code) {
				return type.label;
			}
		}
		return null;
	}
}
