/*
 * Contract for a dialog-like view: showing it, checking whether it is showing, and setting show,
 * dismiss and cancel listeners, plus finish from Finishable.
 */
package com.quavivex.android.greader.ui.base;

import android.content.DialogInterface;

public interface DialogView extends Finishable
{
	void show();
	
	boolean isShowing();
	
	void setOnShowListener(DialogInterface.OnShowListener onShowListener);
	
	void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
	
	void setOnCancelListener(DialogInterface.OnCancelListener l); 
}
