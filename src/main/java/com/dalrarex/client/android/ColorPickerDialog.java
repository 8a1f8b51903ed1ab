/*
 * Dialog that shows a ColorPickerView starting at the given colour; a pick goes through
 * DialogColorListener, which hands the colour to listener and closes the dialog.
 */
package com.dalrarex.client.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

final class ColorPickerDialog extends Dialog {

	private int color;
	ColorPickListener listener;

	public ColorPickerDialog(Context context, ColorPickListener colorListener,
			int initialColor) {
		super(context);
		listener = colorListener;
		color = initialColor;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorPickListener l = new DialogColorListener(this);
		ColorPickerView colorView = new ColorPickerView(
				getContext(), l, color);
		setContentView(colorView);
		setTitle("Pick a Color");

	}

}
