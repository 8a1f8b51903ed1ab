/*
 * An Activity subclass whose two overrides only pass their calls on to Activity, so subclasses get
 * exactly the platform behavior.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base activity.
 */

class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
}
