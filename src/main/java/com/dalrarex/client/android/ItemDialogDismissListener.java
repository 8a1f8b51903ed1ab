/*
 * Reports the request id with result 0 and extra 0 whenever the dialog is dismissed, the same
 * values the cancel button sends.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class ItemDialogDismissListener implements DialogInterface.OnDismissListener {

    private final TripleIntCallback owner;
    private final int requestId;

    ItemDialogDismissListener(final TripleIntCallback ownerRef, final int requestId) {
        owner = ownerRef;
        this.requestId = requestId;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        owner.onTriplePicked(requestId, 0, 0);
    }
}
