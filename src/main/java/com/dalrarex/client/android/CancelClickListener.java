/*
 * Click handler that cancels the owning fragment's menu dialog, reading owner.dialog at click
 * time, so that field must be set by then.
 */
package com.dalrarex.client.android;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final EditTodoFragment owner;

    CancelClickListener(final EditTodoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.dialog.cancel();
    }
}
