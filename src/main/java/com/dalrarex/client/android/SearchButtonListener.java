/*
 * Starts an address search when the search button in the dialog is pressed: it reads the query,
 * closes the dialog, resets the fragment's search state and runs a LocationFetchTask.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.EditText;

/**
 * Respond to search button presses in the address search dialog.
 */
final class SearchButtonListener implements android.view.View.OnClickListener
{
    final NoteLocationFragment fragment;

    SearchButtonListener(NoteLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        EditText edit = (EditText) fragment.dialog.findViewById(R.id.eNoteItem);       
        String searchTarget = edit.getText().toString();

        fragment.dialog.cancel();
        
        // start the address search in the background
        fragment.addressResults = null;
        // addressResults is cleared first so that older results are not shown; showAddressResults
        // uses lastQuery as the picker title.
        fragment.lastQuery = searchTarget;
        fragment.searchTask = new LocationFetchTask(fragment.self, LocationFetchTask.ACTION_GET_LOCATION);
        fragment.searchTask.execute(new AddressSearchRequest(LocationFetchTask.ACTION_GET_LOCATION, searchTarget));
    }
}
