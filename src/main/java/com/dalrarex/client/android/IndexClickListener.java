/*
 * Binds one fixed index to a view. A click reports that index to the callback, while a long click
 * does nothing but return true, which marks the event as consumed.
 */
package com.dalrarex.client.android;

import android.view.View;

final class IndexClickListener implements View.OnClickListener, View.OnLongClickListener {
    IndexPickCallback callback = null;
    private int index = 0;

    public IndexClickListener(IndexPickCallback indexCallback, int index) {
        this.callback = indexCallback;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        this.callback.onIndexPicked(this.index);
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
