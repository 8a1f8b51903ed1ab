/*
 * Cancels the active dialog and reports result 0 with the stored extra. It does not look at
 * pinStatus, so it works whatever has been typed.
 */
package com.dalrarex.client.android;

import android.view.View;

final class PinDismissClickListener implements View.OnClickListener {

    private final TripleIntCallback owner;
    private final int requestId;
    private final int extra;

    PinDismissClickListener(final TripleIntCallback ownerRef, final int requestId, final int extra) {
        owner = ownerRef;
        this.requestId = requestId;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View view) {
        NPD_Home.activeDialog.cancel();
        owner.onTriplePicked(requestId, 0, extra);
    }
}
