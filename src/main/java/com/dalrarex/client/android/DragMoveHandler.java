package com.dalrarex.client.android;

final class DragMoveHandler implements DragMoveListener {

    final EditTodoFragment owner;

    DragMoveHandler(final EditTodoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemMoved(final int from, final int to) {
        if (owner.sortMode == EditTodoFragment.SORT_NONE) {
            final ListItemInfo ii = owner.adapter.getItem(from);
            owner.adapter.remove(ii);
            owner.adapter.insert(ii, to);
            // Keeps note.items in the same order as the adapter; remove(from) runs before add(to),
            // so to is an index into the shortened list.
            NPD_HomeEditor.note.items.add(to, NPD_HomeEditor.note.items.remove(from));
            owner.listView.setAdapter(owner.adapter);
            owner.listView.postInvalidate();
        }
    }
}
