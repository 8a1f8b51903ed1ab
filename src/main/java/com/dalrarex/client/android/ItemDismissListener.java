/*
 * On any dismissal of its dialog, tells the callback the request id with result 0 and extra 0,
 * matching a cancel.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class ItemDismissListener implements DialogInterface.OnDismissListener {

    private final TripleIntCallback owner;
    private final int requestId;

    ItemDismissListener(final TripleIntCallback ownerRef, final int requestId) {
        owner = ownerRef;
        this.requestId = requestId;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        owner.onTriplePicked(requestId, 0, 0);
    }
}
