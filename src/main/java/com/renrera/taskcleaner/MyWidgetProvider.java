/*
 * Sets the tap action of each home-screen widget from the "widget_press_action" setting: 1 runs
 * WidgetKillService, 2 opens WidgetActivity and 3 opens ApplicationViewer. The other callbacks
 * only log. The choice is fixed into the widget when onUpdate runs, so a changed setting takes
 * effect only at the next update.
 */
package com.renrera.taskcleaner;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import unnamed.PrefsStore;

public class MyWidgetProvider extends AppWidgetProvider 
{

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		Log.d("MyWidgetProvider", "onDeleted");
	}

	@Override
	public void onDisabled(Context context) 
	{
		Log.d("MyWidgetProvider", "onDisabled");
	}

	@Override
	public void onEnabled(Context context) 
	{
		Log.d("MyWidgetProvider", "onEnabled");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		Log.d("MyWidgetProvider", "onUpdate");
		
		final int count = appWidgetIds.length;
		for (int i=0; i < count ; i++)
		{
			PendingIntent pendingIntent = null;
			
			int widgetId = appWidgetIds[i];
			
        	// Read inside the loop, so every widget gets the same value. It is stored as a string
        	// with a default of "2", and a non-numeric value makes parseInt throw.
        	SharedPreferences prefs = PrefsStore.getDefaultPrefs(context); 
        	int widget_press_action = Integer.parseInt(prefs.getString("widget_press_action", "2"));
            // Any other number leaves pendingIntent null when it is attached to the layout.
            switch (widget_press_action) { 
	            case 1: {
	            	//kill all tasks; 
					Intent intent = new Intent(context, WidgetKillService.class);
					// Request code 0 with no flags means equal intents yield the same
					// PendingIntent across all widgets.
					pendingIntent = PendingIntent.getService(context, 0, intent, 0);            		
	            	break;
	            } 
	            case 2: {
					Intent intent = new Intent(context, WidgetActivity.class);
					pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
					break;
	            } 
	            case 3: {
					Intent intent = new Intent(context, ApplicationViewer.class);
					pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
					break;
	            } 
            }
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);
			views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}
}
