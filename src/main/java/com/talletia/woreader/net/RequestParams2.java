/*
 * Plain holder for four strings; key, content and label can be changed later, while extra is set
 * only by the constructor.
 */
package com.talletia.woreader.net;

public class RequestParams2 {
	private String content;
	
	private String label;
	private String key;
	private String extra;
	
	/**
	 * Arguments come in the order key, content, label, extra, which differs from the field order.
	 */
	public RequestParams2(String key, String content, String label, String extra) {
		super();
		this.content = content;
		this.label = label;
		this.key = key;
		this.extra = extra;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExtra() {
		return extra;
	}

}
