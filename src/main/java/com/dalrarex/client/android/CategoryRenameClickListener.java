package com.dalrarex.client.android;

import android.view.View;
import android.widget.EditText;

/**
 * Click listener applying a new category name.
 */
final class CategoryRenameClickListener implements View.OnClickListener {
	/** Owner holder */
	final NPD_CategoryOrganize owner;

	/** The field holding the new name. */
	private final EditText text;

	/** Index of the category to rename. */
	private final int categoryIndex;

	CategoryRenameClickListener(final NPD_CategoryOrganize owner,
			final EditText text, final int categoryIndex) {
		super();
		this.owner = owner;
		this.text = text;
		this.categoryIndex = categoryIndex;
	}

	@Override
	public void onClick(final View view) {
		final String sCatName = text.getText().toString();
		// categoryIndex must index a row of categoryRows.
		owner.categoryRows[categoryIndex].setText(sCatName);
		// All nine row labels are refreshed from their names, not just the renamed one; at least
		// nine rows are needed.
		for (int j = 0; j < 9; j++) {
			final String text = owner.categoryRows[j].getText();
			owner.categoryRows[j].label.setText(text);
		}
		owner.editDialog.cancel();
	}
}
