/*
 * Receives broadcasts and turns them into service starts and stops. On boot it reads the
 * "auto_startup_preference" setting to open the main screen, start services or show the
 * notification, and it may send a one-off widget kill. Four custom actions start or stop the
 * interval auto-kill service and the screen-off service. Static running flags and intents remember
 * what this receiver has started, so a repeated start action does not launch another copy and a
 * stop action reaches the same service intent.
 */
package com.renrera.taskcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import unnamed.PrefsStore;

public class ActionRecever extends BroadcastReceiver {

	/**
	 * These are static so the intent and flag outlast the receiver instance that handles a single
	 * broadcast. The flag only tracks starts and stops made through this class.
	 */
	static private Intent autoKillIntent = null;
	static private boolean autoKillRunning = false;
	
	static private Intent screenOffIntent = null;
	static private boolean screenOffRunning = false;
	
	private void startAutoKill(Context context) {
		if (autoKillRunning == false) {
			autoKillIntent = new Intent(context, AutoKillService.class);
			context.startService(autoKillIntent);
			autoKillRunning = true;
		}
	}
	
	/**
	 * No running flag guards this method, so each call sends a fresh start with a "kill_delay"
	 * extra of 10 * 1000 = 10000.
	 */
	private void startWidgetKill(Context context) {
		Intent widgetIntent = new Intent(context, WidgetKillService.class);
		widgetIntent.putExtra("kill_delay", 10*1000);
		context.startService(widgetIntent);
	}
	
	private void stopAutoKill(Context context) {
		if ((autoKillIntent != null) && autoKillRunning)
			context.stopService(autoKillIntent);
		// The flag is cleared even when nothing was stopped, so the next start action always
		// builds a new intent and starts the service.
		autoKillRunning = false;
	}
	
	private void startScreenOff(Context context) {
		if (screenOffRunning == false) {
			screenOffIntent = new Intent(context, ScreenOffService.class);
			context.startService(screenOffIntent);
			screenOffRunning = true;
		}
	}
	
	private void stopScreenOff(Context context) {
		if ((screenOffIntent != null) && screenOffRunning)
			context.stopService(screenOffIntent);
		screenOffRunning = false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		String action = intent.getAction();
		Log.i("ActionRecever", "action:" + action);
		if (action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			PrefsStore.init(context);
			
        	SharedPreferences prefs = PrefsStore.getDefaultPrefs(context);
        	// The setting is stored as a string, and a missing entry means "2". A non-numeric
        	// value makes parseInt throw. Any number other than 1, 2 or 3 skips all three branches
        	// but still reaches the startup clean check below.
        	int auto_startup = Integer.parseInt(prefs.getString("auto_startup_preference", "2"));
        	if (auto_startup == 1) {
	    			Intent startIntent = new Intent(context, ApplicationViewer.class);
	    			
	    			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			context.startActivity(startIntent);
	    			Log.i("ActionRecever", "auto-start_taskcleaner!");
	    			
	  			PrefsStore.startServicesIfEnabled(context);
        	}
        	else if (auto_startup == 2)  {
        			PrefsStore.startServicesIfEnabled(context); 
        			PrefsStore.showNotificationIfEnabled(context);
        			Log.i("ActionRecever", "auto-start_taskcleaner icon bar!");
        	}
        	else if (auto_startup == 3){
        			Log.i("ActionRecever", "auto-start_taskcleaner is not required!");     		
        	}
        	
        	// This check runs after the auto_startup branches, so it applies whichever of the
        	// values 1, 2 or 3 is chosen.
        	if(PrefsStore.isStartupCleanEnabled()){
        		startWidgetKill(context);
        	}
		}
		else if (action.equals("com.renrera.taskcleaner.action.START_AUTOKILL_SERVICE")) 
		{
			startAutoKill(context);
			Log.i("ActionRecever", "start interval auto-start service!");
		}
		else if (action.equals("com.renrera.taskcleaner.action.SHUTDOWN_AUTOKILL_SERVICE")) 
		{
			stopAutoKill(context);
			Log.i("ActionRecever", "stop interval auto-start service!");
		}
		else if (action.equals("com.renrera.taskcleaner.action.START_SCREENOFF_SERVICE")) 
		{
			startScreenOff(context);
			Log.i("ActionRecever", "start screen off auto kill!");
		}
		else if (action.equals("com.renrera.taskcleaner.action.SHUTDOWN_SCREENOFF_SERVICE")) 
		{
			stopScreenOff(context);
			Log.i("ActionRecever", "stop screen off auto kill!");
		}
		
	}
	
}
