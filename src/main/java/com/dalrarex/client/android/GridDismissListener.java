/*
 * Whenever the grid dialog's window is dismissed, reports CODE_DISMISS through the caller's
 * onHeaderClick.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

class GridDismissListener implements DialogInterface.OnDismissListener 
{
	final GridActionDialog dialog;

	GridDismissListener(GridActionDialog adialog) {
		dialog = adialog;
	}
	
	/**
	 * The parameter shadows the field, which is why the field is reached through this.dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog.callback.onHeaderClick(GridActionDialog.CODE_DISMISS);
	}
}
