/*
 * Handles a long press on the photo by asking the host to show a yes/no dialog about deleting it.
 */
package com.dalrarex.client.android;

import android.view.View;

final class PhotoDeleteListener implements View.OnLongClickListener {

    final EditTextFragment owner;

    PhotoDeleteListener(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            // DIALOG_REMOVE_IMAGE tags the dialog, and the host is passed both as its context and
            // as the dialog's last argument.
            NPD_Home.showYesNoDialog(owner.host, owner.getString(R.string.nphoto), owner.getString(R.string.deleten), NPD_Home.DIALOG_REMOVE_IMAGE, owner.host);
        } catch (Exception ignored) {
        }
        // Returning true marks the long press as consumed.
        return true;
    }
}
