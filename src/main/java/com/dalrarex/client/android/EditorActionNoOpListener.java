/*
 * Ignores editor actions and returns false, so the action counts as unhandled.
 */
package com.dalrarex.client.android;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionNoOpListener implements TextView.OnEditorActionListener
{
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// Do Nothing!
		return false;
	}
}
