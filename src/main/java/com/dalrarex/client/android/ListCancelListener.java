/*
 * Cancel-button handler that cancels the list dialog, clears its dialog reference and reports
 * CODE_CANCEL to the caller.
 */
package com.dalrarex.client.android;

import android.view.View;

class ListCancelListener implements View.OnClickListener {
	final ListActionDialog dialog;

	ListCancelListener(ListActionDialog adialog) {
		dialog = adialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.cancel();
	    dialog.dialog = null;
	    dialog.callback.onHeaderClick(ListActionDialog.CODE_CANCEL);
	}
}
