/*
 * Plain public-field holder for one address option, not bound to JSON. The empty constructor
 * leaves id, code and index at 0 and name null.
 */
package com.quavivex.android.greader.net.response;

/**
 * 地址选择中的一项（省、市或区），取自本地地址库：index 为级别（1 省，2 市，3 区），code 为上一级的编号
 */
public class OptionItem {

	public int id;

	public String name;

	public int code;

	public int index;

	public OptionItem() {
	}

	public OptionItem(int id, String name, int code, int index) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.index = index;
	}

	/** 选择轮上显示名称 */
	@Override
	public String toString() {
		return name;
	}
}
