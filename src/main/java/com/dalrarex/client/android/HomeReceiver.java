/*
 * Runs the home activity's import when a broadcast arrives carrying extras, using the activity
 * passed in at construction, and swallows any exception the import throws.
 */
package com.dalrarex.client.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class HomeReceiver extends BroadcastReceiver 
{
	final NPD_Home home;
	//
	// Costruttore
	HomeReceiver( NPD_Home activity )
	{
		this.home       = activity;
	}
	//
	// Avvia l'importazione se l'intent contiene dati
	@Override
	public final void onReceive( Context ctx, Intent intent )
	{
		try
		{
			Bundle extras = intent.getExtras();
			// An intent without extras does nothing.
			if ( extras != null )
			{
				home.importFromDropbox();
			}
    }
		catch ( Exception e )
		{ 
		}
		return;
	}
}
