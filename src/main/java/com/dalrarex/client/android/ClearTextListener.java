/*
 * Click handler that passes its edit field, its icon view and an empty string to the editor's
 * mergeWithPrevious method; the listener keeps no state of its own.
 */
package com.dalrarex.client.android;

import android.view.View;
import android.widget.ImageView;

final class ClearTextListener implements View.OnClickListener {
	  final EditTodoFragment editor;
	  private final NPD_AttrEditText edit;
	  private final ImageView v;
	  
	  ClearTextListener(EditTodoFragment editor, NPD_AttrEditText edit, ImageView v) {
	    this.editor = editor;
	    this.edit = edit;
	    this.v = v;
	  }
	  
	  @Override
	  public void onClick(View v2) {

		  editor.mergeWithPrevious(edit, v, "");
	  }
}
