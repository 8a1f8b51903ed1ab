/*
 * Cancel-button handler that cancels the grid dialog, clears its dialog reference and reports
 * CODE_CANCEL to the caller.
 */
package com.dalrarex.client.android;

import android.view.View;

class GridCancelListener implements View.OnClickListener {
	final GridActionDialog dialog;

	GridCancelListener(GridActionDialog adialog) {
		dialog = adialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.cancel();
	    dialog.dialog = null;
	    dialog.callback.onHeaderClick(GridActionDialog.CODE_CANCEL);
	}
}
