package com.dalrarex.client.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Binds one cell's row and column to a RowCellCallback for every click kind. A null callback turns
 * each event into a no-op, and long clicks are still reported as handled.
 */
final class ItemClickHandler implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    RowCellCallback callback = null;
    private int row = 0;
    private int column = 0;

    public ItemClickHandler(RowCellCallback callbackHandler, int memberValue, int arrays) {
        this.callback = callbackHandler;
        this.row = memberValue;
        this.column = arrays;
    }

    @Override
    public final void onClick(View arraysVal) {
        if (this.callback != null) {
            this.callback.onCellClick(this.row, this.column);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.callback != null) {
            // Item clicks report the row plus the adapter position, not the stored column.
            this.callback.onCellItemClick(this.row, position);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.callback != null) {
            RowCellCallback rowCellCallback = this.callback;
            int i = this.row;
            // A long press on an item passes only its adapter position; the row is not forwarded.
            rowCellCallback.onItemLongClick(position);
        }
        return true;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.callback != null) {
            RowCellCallback rowCellCallback = this.callback;
            int i = this.row;
            // A long click on the view passes only the column.
            rowCellCallback.onRowLongClick(this.column);
        }
        return true;
    }
}
