/*
 * Receives app-widget update broadcasts for this provider and asks the widget manager for the ids
 * of its placed widgets.
 */
package com.dalrarex.client.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

public class MyWidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager mgr, int[] appWidgetIds) {
		mgr.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
	}
}
