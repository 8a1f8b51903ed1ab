/*
 * Starts the same background address search as SearchButtonListener, but when the keyboard's
 * search action fires in the address dialog.
 */
package com.dalrarex.client.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Responds to a pressing enter on the keypad to launch an address search.
 */
final class SearchSubmitListener implements android.widget.TextView.OnEditorActionListener
{

    final NoteLocationFragment fragment;

    SearchSubmitListener(NoteLocationFragment location)
    {
        fragment = location;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // Other editor actions return false, so the default handling of the text view still
        // applies to them.
        if(actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            EditText edit = (EditText) fragment.dialog.findViewById(R.id.eNoteItem);       
            String searchTarget = edit.getText().toString();

            fragment.dialog.cancel();
            
            // start the address search in the background
            fragment.addressResults = null;
            // Both fields are set before execute: showAddressResults returns early while
            // addressResults is null and titles the result picker with lastQuery.
            fragment.lastQuery = searchTarget;
            fragment.searchTask = new LocationFetchTask(fragment.self, LocationFetchTask.ACTION_GET_LOCATION);
            fragment.searchTask.execute(new AddressSearchRequest(LocationFetchTask.ACTION_GET_LOCATION, searchTarget));

            // The event is reported as consumed only when a search was started.
            handled = true;
        }
        return(handled);
    }
}
