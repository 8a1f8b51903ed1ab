/*
 * Shows the anpd_erase_secure layout at full window width with no title bar. On Back it sets
 * RESULT_OK with an intent carrying only ACTION_PICKUP_COLOR, then lets the default handling close
 * the screen.
 */
package com.dalrarex.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class NPD_PickupColor extends Activity
{
	public static String	ACTION_PICKUP_COLOR	= "com.dalrarex.client.android.NPD_PICKUP_COLOR";

	SharedPreferences		preferences			= null;
	NPD_PickupColor			activity			= this;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.anpd_erase_secure);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);

		return;
	}

	/**************************************************************************************************
	 * Called when any Activity key is pressed. Sets the result when the back button is pressed.
	 **************************************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// No extras are added; the caller gets only the action.
			Intent resultIntent = new Intent(ACTION_PICKUP_COLOR);
			setResult(RESULT_OK, resultIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
