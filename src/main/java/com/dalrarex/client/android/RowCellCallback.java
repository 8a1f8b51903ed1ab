/*
 * Click callbacks that take row, cell and item indices; ItemClickHandler calls each of them except
 * onHeaderClick.
 */
package com.dalrarex.client.android;

interface RowCellCallback {
    void onRowLongClick(int cellIndex);

    void onItemLongClick(int itemIndex);

    void onCellClick(int rowIndex, int cellIndex);

    void onHeaderClick(int columnIndex);

    void onCellItemClick(int rowIndex, int itemIndex);
}
