/*
 * Click handler that closes the help activity by calling finish.
 */
package com.dalrarex.client.android;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
	
	final HelpActivity activity;
	
	HelpCloseListener(HelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
