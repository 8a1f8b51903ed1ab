/*
 * Handles a long press on the video by asking the host to show a yes/no dialog about deleting it.
 */
package com.dalrarex.client.android;

import android.view.View;

final class VideoDeleteListener implements View.OnLongClickListener {

    final EditTextFragment owner;

    VideoDeleteListener(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            // DIALOG_REMOVE_VIDEO tags the dialog, and the host is passed both as its context and
            // as the dialog's last argument.
            NPD_Home.showYesNoDialog(owner.host, owner.getString(R.string.nvideo), owner.getString(R.string.deleten), NPD_Home.DIALOG_REMOVE_VIDEO, owner.host);
        } catch (Exception ignored) {
        }
        // Returning true marks the long press as consumed.
        return true;
    }
}
