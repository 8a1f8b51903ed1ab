/*
 * Opens the video of the note currently held by NPD_HomeEditor, using the owning fragment's
 * viewVideo and activity.
 */
package com.dalrarex.client.android;

import android.view.View;

final class VideoPreviewClickListener implements View.OnClickListener {

    final EditTextFragment owner;

    VideoPreviewClickListener(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any exception while opening is discarded, so the click just does nothing.
        try {
            owner.viewVideo(owner.getActivity(), NPD_HomeEditor.note.videoPath);
        } catch (Exception ignored) {
        }
    }
}
