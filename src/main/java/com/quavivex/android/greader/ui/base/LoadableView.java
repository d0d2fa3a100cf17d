package com.quavivex.android.greader.ui.base;

/**
 * 加载视图接口
 */
public interface LoadableView extends Finishable
{
	/**
	 * 显示加载视图
	 */
	void showLoadView();

	/**
	 * 显示加载视图
	 * @param showMask 是否显示遮罩
	 */
	void showLoadView(boolean showMask);

	/**
	 * 隐藏加载视图
	 */
	void hideLoadView();
}
