package com.dalrarex.client.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

public class NPD_WidgetProvider extends AppWidgetProvider
{
	/**
	 * One static store is shared by every call. Each method loads it at the start of its work and
	 * closes it at the end.
	 */
	private static NoteManager noteStore = new NoteManager();

  /**
   * Renders one widget from the note found for appWidgetId. If there is none, only the create
   * button is wired, and the store is still closed.
   */
  static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
  {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_layout);
    
    // Notes must be loaded before getNote can find the one linked to this widget id.
    noteStore.loadNotesFor(context, NoteManager.MODE_SEARCH, false);
    Note n = noteStore.getNote(appWidgetId);
    
    if (n != null)
    {    	
    	String title = n.displayTitle;
  		// A sentinel title is shown as an empty string.
  		if (NoteManager.isSentinel(n.displayTitle))
    		title = "";
      
  		// n.color is used as an index into shapeCategory, so it must lie within that array's
  		// bounds.
  		views.setInt(R.id.tv_widgetTitle, "setBackgroundResource", NPD_CategoryPickup.shapeCategory[n.color]);
  		views.setTextViewText(R.id.tv_widgetTitle, title);
  		views.setInt(R.id.tv_widgetContent, "setBackgroundResource", NPD_CategoryPickup.shapeCategory[n.color]);
  		views.setViewVisibility(R.id.ly_noteAbstractCheckZero, View.GONE);
  		views.setViewVisibility(R.id.ly_noteAbstractCheckOne, View.GONE);
  		views.setViewVisibility(R.id.ly_noteAbstractCheckTwo, View.GONE);
  		
  		// Content
  		if (n.noteType != Note.TYPE_TODO)
  		{
  			views.setTextViewText(R.id.tv_widgetAbstract, n.getSummary(false));
  		}
  		else
			{
				// parseItems must run before getItemCount and getItem so that the item list is
				// filled.
				n.parseItems();
				int itemCount = n.getItemCount();
				boolean checked = false;
				TodoItem field = null;        			
				String content0 = "", content1 = "", content2 = "";

				// Only the first three items are drawn. For example, itemCount 2 shows rows zero
				// and one, and row two stays hidden.
				if (itemCount > 0)
				{  				
					// Check-0
					if (itemCount > 0)
					{  				
						field = n.getItem(0);
						// An item shows as checked only when doneFlag is '1'. Any other code gets
						// the unchecked icon.
						checked = field.doneFlag == '1';
						content0 = field.text;

						views.setViewVisibility(R.id.ly_noteAbstractCheckZero, View.VISIBLE);  
						views.setTextViewText(R.id.tx_noteAbstractZero, content0);
      		
						if (checked)
						{	
  						views.setImageViewResource(R.id.iv_imageViewCheckZero, R.drawable.ic_in_note_add_todo_view_small_check_yes);    
						}	
						else
						{	
  						views.setImageViewResource(R.id.iv_imageViewCheckZero, R.drawable.ic_in_note_add_todo_view_small_check_no);   
						}    					

    				// Each visible row opens the home screen through the same widget-id
    				// PendingIntent as the abstract.
    				setClickIntent(context, views, appWidgetId, R.id.tx_noteAbstractZero, NPD_Home.ACTION_WIDGET_OPEN);
  				}        			
				
  				// Check-1
  				if (itemCount > 1)
  					{
  						field = n.getItem(1);        			
  						checked = field.doneFlag == '1';
  						content1 = field.text;  

  						views.setViewVisibility(R.id.ly_noteAbstractCheckOne, View.VISIBLE);  
  						views.setTextViewText(R.id.tx_noteAbstractOne, content1);
  							
      				if (checked)
      				{	
    						views.setImageViewResource(R.id.iv_imageViewCheckOne, R.drawable.ic_in_note_add_todo_view_small_check_yes);    
      				}	
      				else
      				{	
    						views.setImageViewResource(R.id.iv_imageViewCheckOne, R.drawable.ic_in_note_add_todo_view_small_check_no);    
      				} 
      				setClickIntent(context, views, appWidgetId, R.id.tx_noteAbstractOne, NPD_Home.ACTION_WIDGET_OPEN);
  				}        			
  				// Check-2
  				if (itemCount > 2)
  				{
  						field = n.getItem(2); 
  						checked = field.doneFlag == '1';
  						content2 = field.text;  

  						views.setViewVisibility(R.id.ly_noteAbstractCheckTwo, View.VISIBLE);  
  						views.setTextViewText(R.id.tx_noteAbstractTwo, content2);
  							
      				if (checked)
      				{	
    						views.setImageViewResource(R.id.iv_imageViewCheckTwo, R.drawable.ic_in_note_add_todo_view_small_check_yes);    
      				}	
      				else
      				{	
    						views.setImageViewResource(R.id.iv_imageViewCheckTwo, R.drawable.ic_in_note_add_todo_view_small_check_no);    
      				} 
      				setClickIntent(context, views, appWidgetId, R.id.tx_noteAbstractTwo, NPD_Home.ACTION_WIDGET_OPEN);
  				}        			 			  			
				}        		   		
			}	 		
  		
  		// Alarm
  		views.setViewVisibility(R.id.tv_widgetAlarm, View.GONE);
  		// The alarm line, hidden above, is shown only for a one-time alarm.
  		if (n.getAlarmType() == Note.ALARM_ONCE)
	    {
  			String dateString;
  			String timeString;

	    	AlarmSpec alarmSpec = new AlarmSpec(n.alarmSpec);
	      dateString = alarmSpec.formatRelativeDateWithWeekday(context, NPD_Preference.getDateFormatId(context));
	      timeString = alarmSpec.formatStartTime(DateFormat.is24HourFormat(context));
	      
	      // The date comes first, joined to the start time by a hyphen.
	      dateString = new StringBuilder(String.valueOf(dateString)).append("-").append(timeString).toString();
	      
	      views.setInt(R.id.tv_widgetAlarm, "setBackgroundResource", NPD_CategoryPickup.shapeCategory[n.color]);
	      views.setTextViewText(R.id.tv_widgetAlarm, dateString);
	      views.setViewVisibility(R.id.tv_widgetAlarm, View.VISIBLE);
	    }
  		
  		// The create button is wired in both branches, so it works even when no note is linked to
  		// the widget.
  		setClickIntent(context, views, appWidgetId, R.id.ib_widgetCreateNote, NPD_Home.ACTION_WIDGET_CREATE);  		
  		setClickIntent(context, views, appWidgetId, R.id.tv_widgetAbstract, NPD_Home.ACTION_WIDGET_OPEN);    		
    			
    	// RemoteViews only apply once pushed, so this call comes after every setting above.
    	appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    else
    {
  		setClickIntent(context, views, appWidgetId, R.id.ib_widgetCreateNote, NPD_Home.ACTION_WIDGET_CREATE);
    	appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // Closes the store opened at the start, whichever branch ran.
    noteStore.close();
  }

  // The widget id is the request code, so each widget's PendingIntent stays separate; the
  // elements of one widget share it, since they carry the same extras.
  private static void setClickIntent(Context context, RemoteViews views, int appWidgetId, int elementId, String nav)
  {
  	// PendingIntents match on request code and intent, not extras. If two share a code and action,
  	// FLAG_UPDATE_CURRENT replaces the earlier extras.
  	
		Intent intent = new Intent(context, NPD_Home.class);
	  // The opened activity gets the widget id under EXTRA_APPWIDGET_ID.
	  intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	  intent.setAction(nav);
	  	  
    // Create and open intents for the same widget share this request code but differ in action, so
    // they stay distinct PendingIntents.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    views.setOnClickPendingIntent(elementId, pendingIntent);  	
  }
  
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
    // Any exception ends the loop early and is discarded, so super.onDeleted still runs.
    try
    {   	
    	noteStore.loadNotesFor(context, NoteManager.MODE_SEARCH, false);
    	for (int appWidgetId : appWidgetIds)
    	{
   		Note n = noteStore.getNote(appWidgetId);
			if (n != null)
			{
				// Setting widgetId to 0 unlinks the note from the removed widget before it is
				// saved.
				n.widgetId = 0;
										
				noteStore.updateNote(context, n.title, n, false, true);															
			}		  	      
    	}
			noteStore.close();
    } 
    catch (Exception e)
	  {
	  }    

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context)
	{
	 super.onDisabled(context);
	}
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
  	final String act = intent.getAction();
    if (act != null)
    {
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
	    {
	    	intent.getExtras();
	    }
	    else
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE))
	    {
	    }
	    else
	    if (act.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED ))
	    {
	    }
	    else
    	if (act.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED))
    	{
    	}
    	else
    	if (act.equals("android.appwidget.action.APPWIDGET_ADDED"))
    	{
    	}
    	
	    // The base class dispatches update and deleted broadcasts to onUpdate and onDeleted, so
	    // those callbacks run only through this call.
	    super.onReceive(context, intent);
    }
  }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Each widget id is rendered on its own. Every call to updateWidget loads and closes the
		// store again.
		for (int appWidgetId : appWidgetIds)
    {
      updateWidget(context, appWidgetManager, appWidgetId);
    }
	}
}
