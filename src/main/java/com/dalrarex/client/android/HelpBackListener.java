/*
 * Click handler that moves the help activity's WebView back one page in its history.
 */
package com.dalrarex.client.android;

import android.view.View;

final class HelpBackListener implements View.OnClickListener {
	
	final HelpActivity activity;
	
	HelpBackListener(HelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.webView.goBack();
	}
}
