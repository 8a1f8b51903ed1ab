/*
 * Dialog dismiss listener that keeps an NPD_Home reference and does nothing when the dialog is
 * dismissed.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;

final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final NPD_Home home;

    EmptyDismissListener(final NPD_Home home) {
        this.home = home;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
    }
}
