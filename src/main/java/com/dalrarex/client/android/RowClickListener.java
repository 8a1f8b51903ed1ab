/*
 * On click, reports the bound column to the popup's item listener when one is set. It then
 * dismisses the popup, calling prepareDismiss first, but only when the item at the bound position
 * is not enabled.
 */
package com.dalrarex.client.android;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final ActionPopup adapter;
    private final int position;
    private final int column;

    RowClickListener(ActionPopup actionPopup, int position, int column) {
        this.adapter = actionPopup;
        this.position = position;
        this.column = column;
    }

    @Override
    public final void onClick(View v) {
        if (this.adapter.itemListener != null) {
            this.adapter.itemListener.onItemSelected(this.column);
        }
        if (!this.adapter.getItem(this.position).isEnabled()) {
            this.adapter.prepareDismiss();
            this.adapter.dismiss();
        }
    }
}
