/*
 * Shows the settings from R.xml.preferences and answers three of them while the screen is in
 * front. The two service switches become broadcasts named START or SHUTDOWN plus a service suffix,
 * and the notification switch shows or cancels the ongoing notification. The listener is
 * registered in onResume and removed in onPause, so changes made while the screen is not in front
 * get no answer here. cancelNotification always cancels NOTIFICATION_ID, so a notification shown
 * under another id is not removed by it.
 */
package com.renrera.taskcleaner.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.R;

/**
 * The settings screen. It writes the app's default preferences, the file PrefsStore reads, and
 * starts or stops the services and the notification as their settings are switched.
 */
public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("autokill_service_start")) {
			sendServiceAction(prefs.getBoolean(key, false), "_AUTOKILL_SERVICE");
		} else if (key.equals("screenoff_service_start")) {
			sendServiceAction(prefs.getBoolean(key, false), "_SCREENOFF_SERVICE");
		} else if (key.equals("notification_bar_preference")) {
			// The default of true makes a missing value count as on.
			if (prefs.getBoolean(key, true))
				showNotification(this, NOTIFICATION_ID, false);
			else
				cancelNotification(this);
		}
	}

	/**
	 * ActionRecever starts or stops the service.
	 */
	private void sendServiceAction(boolean start, String service) {
		// For example, start true with "_AUTOKILL_SERVICE" sends
		// "com.renrera.taskcleaner.action.START_AUTOKILL_SERVICE", the action the background tests
		// broadcast.
		sendBroadcast(new Intent("com.renrera.taskcleaner.action." + (start ? "START" : "SHUTDOWN") + service));
	}

	/**
	 * An ongoing notification that opens the main screen; alert says whether it sounds.
	 */
	public static void showNotification(Context context, int id, boolean alert) {
		// Request code 0 and no flags, so every call asks for the same PendingIntent to
		// ApplicationViewer.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, ApplicationViewer.class), 0);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getText(R.string.app_name))
				.setContentIntent(contentIntent)
				.setOngoing(true);
		// Without alert no defaults are set, so showing the notification again stays silent.
		if (alert)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		getNotificationManager(context).notify(id, builder.build());
	}

	public static void cancelNotification(Context context) {
		getNotificationManager(context).cancel(NOTIFICATION_ID);
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
