/*
 * Forwards CODE_DISMISS to the list dialog's caller through onHeaderClick whenever its window is
 * dismissed.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

class ListDismissListener implements DialogInterface.OnDismissListener 
{
	final ListActionDialog dialog;

	ListDismissListener(ListActionDialog adialog) {
		dialog = adialog;
	}
	
	/**
	 * The parameter shadows the field, so this.dialog is needed to reach the ListActionDialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog.callback.onHeaderClick(ListActionDialog.CODE_DISMISS);
	}
}
