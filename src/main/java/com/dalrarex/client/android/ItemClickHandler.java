/*
 * Routes events from one view or adapter view to a RowCellCallback, together with the row and
 * column fixed at construction. A click reports row and column, an item click reports row and item
 * position, an item long click reports only the position, and a view long click reports only the
 * column. Each handler skips the call when callback is null, and both long-click handlers return
 * true to consume the event.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickHandler implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    RowCellCallback callback = null;
    private int row = 0;
    private int column = 0;

    public ItemClickHandler(RowCellCallback callback, int row, int column) {
        this.callback = callback;
        this.row = row;
        this.column = column;
    }

    @Override
    public final void onClick(View view) {
        if (this.callback != null) {
            this.callback.onCellClick(this.row, this.column);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.callback != null) {
            this.callback.onCellItemClick(this.row, position);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.callback != null) {
            this.callback.onItemLongClick(position);
        }
        return true;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.callback != null) {
            this.callback.onRowLongClick(this.column);
        }
        return true;
    }
}
