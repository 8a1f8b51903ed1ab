/*
 * Dialog click handler that opens HelpActivity.helpUri with an ACTION_VIEW intent, whichever item
 * was clicked. The FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET flag means the opened activity is cleared
 * from the task when the task is reset.
 */
package com.dalrarex.client.android;

import android.content.DialogInterface;
import android.content.Intent;

final class HelpLinkListener implements DialogInterface.OnClickListener {
	
	final HelpActivity activity;
	
	HelpLinkListener(HelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, HelpActivity.helpUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        
        activity.startActivity(intent);
	}
}
