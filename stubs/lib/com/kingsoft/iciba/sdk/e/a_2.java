// Stand-in for one entry of the iciba dictionary list (com.kingsoft.iciba.sdk.e.a_2): a dictionary file to download.
package com.kingsoft.iciba.sdk.e;

public class a_2 {

	private int type;
	private String fileName;
	private String url;
	private String md5;
	private int state;
	private int progress;

	public a_2(int type, String fileName, String url, String md5) {
		this.type = type;
		this.fileName = fileName;
		this.url = url;
		this.md5 = md5;
	}

	/** dictionary type (16: the word dictionary) */
	public int a() {
		return type;
	}

	/** download URL */
	public String c() {
		return url;
	}

	/** file name in the dictionary folder */
	public String d() {
		return fileName;
	}

	/** MD5 of the file */
	public String i() {
		return md5;
	}

	/** state: 0 missing, 1 ready, 2 outdated, 3 downloading, 4 download failed */
	public int j() {
		return state;
	}

	public void c(int state) {
		this.state = state;
	}

	/** download progress in percent */
	public void d(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
