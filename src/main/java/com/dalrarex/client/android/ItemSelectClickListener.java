/*
 * Cancels the shared active dialog and then reports the request id to the callback with result 1
 * and extra 0.
 */
package com.dalrarex.client.android;

import android.view.View;

final class ItemSelectClickListener implements View.OnClickListener {

    private final TripleIntCallback owner;
    private final int requestId;

    ItemSelectClickListener(final TripleIntCallback ownerRef, final int requestId) {
        owner = ownerRef;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(View v) {
        NPD_Home.activeDialog.cancel();
        owner.onTriplePicked(requestId, 1, 0);
    }
}
