package com.quavivex.android.greader.ui.reader.widgets;

/**
 * 阅读菜单项：type 为菜单 id（1 目录、6 更多、11 设置、12 日/夜间、14 搜索、15 评论），icon 图标，name 名称。
 */
public class ReaderMenuItem {

	public int type;

	public int icon;

	public String name;

	public ReaderMenuItem(int type, int icon, String name) {
		this.type = type;
		this.icon = icon;
		this.name = name;
	}
}
