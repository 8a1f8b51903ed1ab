/*
 * Forwards a picked colour to the dialog's own listener, then dismisses that dialog.
 */
package com.dalrarex.client.android;

final class DialogColorListener implements ColorPickListener {

	final ColorPickerDialog dialog;

	DialogColorListener(ColorPickerDialog colorDialog) {
		dialog = colorDialog;
	}

	@Override
	public final void onColorPicked(int color) {
		dialog.listener.onColorPicked(color);
		dialog.dismiss();
	}

}
