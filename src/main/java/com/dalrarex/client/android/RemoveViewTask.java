/*
 * Runnable that removes one view from the editor's textContainer when it runs.
 */
package com.dalrarex.client.android;

import android.view.View;

final class RemoveViewTask implements Runnable {

	final EditTodoFragment editor;
	private final View v; 
	
	RemoveViewTask(EditTodoFragment editor, View v) {
		this.editor = editor;
		this.v = v;
	}

	@Override
	public final void run() {
		editor.textContainer.removeView(v);
	}
	
}
