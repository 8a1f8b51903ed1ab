/*
 * Opens the image of the note currently held by NPD_HomeEditor, using the owning fragment's
 * viewImage and activity.
 */
package com.dalrarex.client.android;

import android.view.View;

final class ImagePreviewClickListener implements View.OnClickListener {

    final EditTextFragment owner;

    ImagePreviewClickListener(final EditTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any exception while opening is discarded, so the click just does nothing.
        try {
            owner.viewImage(owner.getActivity(), NPD_HomeEditor.note.imagePath);
        } catch (Exception ignored) {
        }
    }
}
