/*
 * Implements EditorListener with no methods and only holds a home editor.
 */
package com.dalrarex.client.android;

final class EditorDismissListener implements EditorListener
{
	final NPD_HomeEditor editor;

	EditorDismissListener(NPD_HomeEditor homeEditor)
	{
		editor = homeEditor;
	}
}
