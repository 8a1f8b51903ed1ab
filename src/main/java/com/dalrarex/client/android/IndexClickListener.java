package com.dalrarex.client.android;

import android.view.View;

/**
 * Reports a fixed index on click. Long clicks forward nothing but return true, so they count as
 * handled.
 */
final class IndexClickListener implements View.OnClickListener, View.OnLongClickListener {
    IntCallback callback = null;
    private int index = 0;

    public IndexClickListener(IntCallback indexCallback, int bindex) {
        this.callback = indexCallback;
        this.index = bindex;
    }

    @Override
    public final void onClick(View v) {
        this.callback.onIndexPicked(this.index);
    }

    @Override
    public final boolean onLongClick(View v) {
        IntCallback intCallback = this.callback;
        int i = this.index;
        return true;
    }
}
