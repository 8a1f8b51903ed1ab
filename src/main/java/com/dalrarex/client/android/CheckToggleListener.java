/*
 * Click handler that flips the flag on an NPD_AttrEditText and shows the matching checked or
 * unchecked icon on the ImageView. Each click reads the current flag, so repeated clicks alternate
 * between the two states.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.ImageView;

final class CheckToggleListener implements View.OnClickListener {

	final EditTodoFragment editor;
	private final NPD_AttrEditText edit;
	private final ImageView v;

	CheckToggleListener(EditTodoFragment editor, NPD_AttrEditText edit, ImageView v) {
		this.editor = editor;
		this.edit = edit;
		this.v = v;
	}

	@Override
	public final void onClick(View v2) {
		// The new state is derived from the field's current flag, not kept in this listener, so
		// the icon always follows the field.
		boolean checked = edit.isFlagged();
		if (checked) {
			checked = false;
		} else {
			checked = true;
		}
		edit.setFlagged(checked);

		if (checked) {
			v.setImageResource(R.drawable.ic_in_edit_todo_note_check_yes);
		} else {
			v.setImageResource(R.drawable.ic_in_edit_todo_note_check_no);
		}
	}
}
