/*
 * Click handler that cancels the shared NPD_Home.activeDialog and then passes the request id with
 * result 1 and extra 0 to the callback.
 */
package com.dalrarex.client.android;

import android.view.View;

final class ItemConfirmClickListener implements View.OnClickListener {

    private final TripleIntCallback owner;
    private final int requestId;

    ItemConfirmClickListener(final TripleIntCallback ownerRef, final int requestId) {
        owner = ownerRef;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(final View view) {
        NPD_Home.activeDialog.cancel();
        owner.onTriplePicked(requestId, 1, 0);
    }
}
