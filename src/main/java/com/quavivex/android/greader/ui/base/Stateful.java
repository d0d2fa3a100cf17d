/*
 * Contract for saving, restoring and clearing state through three separate calls.
 */
package com.quavivex.android.greader.ui.base;

public interface Stateful
{
	/** 保存状态 */
	void saveState();
	/** 恢复状态 */
	void restoreState();
	/** 清除状态 */
	void clearState();
}
