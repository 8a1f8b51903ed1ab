/*
 * App widget receiver that, on an update broadcast, reads two numeric string extras and opens the
 * home screen with their difference as the widget offset. onReceive resets widgetId for every
 * broadcast that has an action. It then acts only on update and enabled actions, while configure,
 * deleted and added actions fall through to the base class; onUpdate is empty.
 */
package com.dalrarex.client.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NPD_WidgetAlarmProvider extends AppWidgetProvider
{ 
	 public static int requestCodeA = 6;
	 public static int requestCodeB = 7;
	 public static int requestCodeC = 8;
	 public static int requestCodeD = 9;
	 public static int requestCodeE = 10;
	 
	static int stateNone = 1;
	static int stateOne = 2;
	static int stateTwo = 3;
	
	public int widgetId = 0;
	private Note[] notes = null;
	int enabledCount = 0;
	int updateCount = 0;

  private NoteManager noteStore = new NoteManager();

  // Shared preferences manager.
  SharedPreferences preferences = null;
  
	int defaultAlarmTime = AlarmSpec.refStartOffsetZero;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context)
	{
	  // when the first widget is created
		enabledCount++;
	  super.onEnabled(context);
	}
	
	private int widgetOffset = 0;
  @Override
  public void onReceive(Context context, Intent intent)
  {
    final String act = intent.getAction();
    if (act != null)
    {
    	widgetId = 0;
    	
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
	    {
	    	updateCount++;
	    	
	    	try
	    	{
	    		// Both extras must parse as integers. For example, base 6 and current 8 give
	    		// offset 2, which is sent as EXTRA_WIDGET_ID. A missing or non-numeric extra
	    		// throws, so the home screen is not opened and widgetId goes back to 0.
	    		int requestIdBase = Integer.parseInt(intent.getStringExtra("WDGT_REQ_ID_BASE"));
	    		int requestIdCurrA = Integer.parseInt(intent.getStringExtra("WDGT_REQ_ID_ADDA"));	    	
	    		widgetOffset = requestIdCurrA - requestIdBase;
	    		widgetId = requestIdBase;

	    	  Intent newHomeIntent = new Intent(context, NPD_Home.class);	      
	    	  newHomeIntent.setAction(NPD_Home.ACTION_WIDGET_OPEN);
	    	  newHomeIntent.putExtra(NPD_Home.EXTRA_WIDGET_ID, widgetOffset);	    
	  	    // NEW_TASK is needed to start an activity from a receiver context, which is not an
	  	    // activity.
	  	    newHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  	    context.startActivity(newHomeIntent);
	    	}
	    	catch (Exception e)
	    	{
	    		widgetId = 0;
	    	}
	    }
	    else
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE))
	    {
	    }
	    else
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED ))
	    {      
	    	// Only the enabled broadcast sets widgetId to 1; every other action leaves the 0 set
	    	// above, apart from a successful update.
	    	widgetId = 1;
	    }
	    else
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
	    {
	    }
	    else
	    if (act.equals("android.appwidget.action.APPWIDGET_ADDED"))
	    {
	    }
	    
	    // The base class dispatches the broadcast to the matching callback, such as onEnabled or
	    // onUpdate.
	    super.onReceive(context, intent);
    }
  }
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
	}
	
}
