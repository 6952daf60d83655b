package com.renrera.taskcleaner;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.PackageUtil;
import unnamed.PrefsStore;
import unnamed.WidgetKillBinder;
import unnamed.WidgetKillThread;

/**
 * Kills every running app but the ignored ones, after the "kill_delay" extra in ms (none from the
 * widget's tap), and then stops itself through WidgetKillThread.
 */
public class WidgetKillService extends Service
{
	private final IBinder binder = new WidgetKillBinder(this);

	@Override
	public IBinder onBind(Intent arg0)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		PrefsStore.init(getApplicationContext());
		PackageUtil.init(getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		new WidgetKillThread(this, intent.getIntExtra("kill_delay", 0)).start();
	}
}
