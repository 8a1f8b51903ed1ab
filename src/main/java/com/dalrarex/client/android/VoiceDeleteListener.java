/*
 * Handles a long press on the voice note by asking the host to show a yes/no dialog about deleting
 * it.
 */
package com.dalrarex.client.android;

import android.view.View;

final class VoiceDeleteListener implements View.OnLongClickListener {

    final EditTextFragment owner;

    VoiceDeleteListener(final EditTextFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            // DIALOG_REMOVE_AUDIO tags the dialog, and the host is passed both as its context and
            // as the dialog's last argument.
            NPD_Home.showYesNoDialog(owner.host, owner.getString(R.string.nvoice), owner.getString(R.string.deleten), NPD_Home.DIALOG_REMOVE_AUDIO, owner.host);
        } catch (Exception ignored) {
        }
        // Returning true marks the long press as consumed.
        return true;
    }
}
