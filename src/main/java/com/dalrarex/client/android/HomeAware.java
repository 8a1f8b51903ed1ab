package com.dalrarex.client.android;

/**
 * Listener dell'editor legato all'activity Home
 */
final class HomeAware implements EditorListener 
{
	final NPD_Home home;
	
	/**
	 * Costruttore
	 * 
	 * @param activity
	 *           Riferimento all'activity HOME
	 */
	HomeAware( NPD_Home activity ) 
	{
		// Keeps the activity reference passed at construction.
		this.home = activity;
	}
}
