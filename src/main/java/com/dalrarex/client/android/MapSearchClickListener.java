/*
 * Reads the query from the search dialog, closes the dialog and geocodes the text. When a geocoder
 * is present and the lookup returns a list, a new dialog goes into the shared static field. That
 * dialog is filled with up to ten address choices.
 */
package com.dalrarex.client.android;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;

final class MapSearchClickListener implements View.OnClickListener
{
	final NPD_MapEditorView mapView;

	MapSearchClickListener(NPD_MapEditorView editorView)
	{
		mapView = editorView;
	}

	@Override
	public final void onClick(View view)
	{
		String query = ((EditText) NPD_MapEditorView.dialog.findViewById(R.id.eNoteItem)).getText().toString();
		NPD_MapEditorView.dialog.cancel();

		Geocoder geoCoder = null;
		try
		{
			geoCoder = new Geocoder(mapView.self);
			if (Geocoder.isPresent())
			{
				// An IOException from this lookup is swallowed below, so no address dialog opens.
				mapView.addresses = (ArrayList<Address>) geoCoder.getFromLocationName(query, 10);
				if (mapView.addresses != null)
				{
					NPD_MapEditorView.dialog = new Dialog(mapView.self);
					mapView.showAddressDialog(mapView.self, NPD_MapEditorView.dialog);
				}
			}
		}
		catch (IOException ex)
		{
			// continue...
		}
	}
}
