/*
 * Builds one row per ListItemInfo and reuses convertView when the list passes one in. The text,
 * check image and flag image are set on every call. Fresh listeners capture this position and
 * item, so a recycled row never shows or acts on an earlier row's data.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List-mode rows of a to-do note, backed by the owner's own item list: checked is
 * selected. Check and priority taps go back to the owner.
 */
final class TodoItemAdapter extends ArrayAdapter<ListItemInfo> {

	final EditTodoFragment owner;

	TodoItemAdapter(Context context, EditTodoFragment owner, ArrayList<ListItemInfo> items) {
		super(context, R.layout.row_lv_todo_item, items);
		this.owner = owner;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// attachToRoot is false because the ListView attaches the returned row itself.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.row_lv_todo_item, parent, false);
		final ListItemInfo item = getItem(position);
		((TextView) row.findViewById(R.id.tv_title)).setText(item.text);
		ImageView checkView = (ImageView) row.findViewById(R.id.iv_itemCheck);
		checkView.setImageResource(item.selected ? R.drawable.ic_in_edit_todo_note_check_yes : R.drawable.ic_in_edit_todo_note_check_no);
		checkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the opposite of the state drawn. The adapter changes neither the item nor
				// the image, so any visible change has to come from the owner.
				owner.onCheckChanged(position, !item.selected);
			}
		});
		ImageView priorityView = (ImageView) row.findViewById(R.id.iv_noteFavImage);
		priorityView.setImageResource(item.priority == Note.PRIORITY_FLAGGED ? R.drawable.ic_in_action_favorites : R.drawable.empty);
		priorityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the priority as it was drawn; choosing the new value is left to the owner.
				owner.onPriorityToggled(position, item.priority);
			}
		});
		return row;
	}
}
