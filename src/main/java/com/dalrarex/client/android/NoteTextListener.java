/*
 * Listener for one text-mode row: it shows the delete icon while the row has focus and turns
 * editing actions into row changes on the owning fragment. A done action at caret p adds or splits
 * rows, and a cursor-at-start event merges the row into the one above. The row's index is looked
 * up by its anchor view's id on each event, so it stays right after rows are added or removed.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class NoteTextListener implements AttrEditTextListener {

    private final NPD_AttrEditText text;
    private final ImageView checkView;
    private final ImageView deleteView;

    final EditTodoFragment owner;

    NoteTextListener(final EditTodoFragment owner, final NPD_AttrEditText text, final ImageView checkView, final ImageView deleteView) {
        this.owner = owner;
        this.text = text;
        this.checkView = checkView;
        this.deleteView = deleteView;
    }

    /**
     * Shows the delete icon. onFocusLost hides it again.
     */
    @Override
    public final void onFocusGained() {
        deleteView.setVisibility(View.VISIBLE);
    }

    /**
     * p is the caret offset into remaining. Example: remaining "milk" with p 2 keeps "mi" in this
     * row and inserts "lk" as a new row below, which then gets focus.
     */
    @Override
    public final void onDoneAction(final int p, final String remaining) {
        final LinearLayout container = owner.textContainer;
        final int index = EditTodoFragment.indexOfRow(container, text.getAnchorView());
        final int rows = EditTodoFragment.countRows(container);
        final int len = remaining.length();
        // With an empty remaining, len is 0 and p == 0 matches first, so a blank row is inserted
        // above this one.
        if (p == 0) {
            // At the beginning of the content : insert new row before current
            owner.insertRow(index, "");
            owner.setRowText(index + 1, remaining);
            owner.setRowChecked(index + 1, true);
        } else if (p == len) {
            // At the end of the content : insert new row after current
            if (index + 1 == rows) {
                owner.addEmptyRow();
            } else {
                owner.insertRow(index + 1, "");
                owner.setRowText(index, remaining);
                owner.setRowText(index + 1, "");
            }
            owner.setRowChecked(index + 1, false);
        } else if (p > 0 && p < len) {
            // Insert new row after current, with remaining text
            final String before = remaining.substring(0, p);
            final String after = remaining.substring(p);
            owner.setRowText(index, before);
            owner.insertRow(index + 1, after);
            owner.setRowChecked(index + 1, true);
        }
    }

    @Override
    public final void onCursorAtStart(final String remaining) {
        owner.mergeWithPrevious(text, checkView, remaining);
    }

    @Override
    public final void onFocusLost() {
        deleteView.setVisibility(View.INVISIBLE);
    }
}
