/*
 * PIN dialog confirm button: it acts only while NPD_Home.pinStatus is true, which PinTextWatcher
 * sets on an exact match. It then cancels the dialog and reports result 1 with the stored extra.
 */
package com.dalrarex.client.android;

import android.view.View;

final class PinConfirmClickListener implements View.OnClickListener {

    private final TripleIntCallback owner;
    private final int requestId;
    private final int extra;

    PinConfirmClickListener(final TripleIntCallback ownerRef, final int requestId, final int extra) {
        owner = ownerRef;
        this.requestId = requestId;
        this.extra = extra;
    }

    @Override
    public final void onClick(final View view) {
        if (NPD_Home.pinStatus) {
            NPD_Home.activeDialog.cancel();
            owner.onTriplePicked(requestId, 1, extra);
        }
    }
}
