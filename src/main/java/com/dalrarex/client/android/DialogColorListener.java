package com.dalrarex.client.android;

final class DialogColorListener implements ColorPickListener {

	final ColorPickerDialog dialog;

	DialogColorListener(ColorPickerDialog mdinlg) {
		dialog = mdinlg;
	}

	@Override
	public final void onColorPicked(int color) {
		// The caller's listener runs before the dialog is dismissed.
		dialog.listener.onColorPicked(color);
		dialog.dismiss();
	}

}
