package com.renrera.taskcleaner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import unnamed.PackageUtil;
import unnamed.PrefsStore;
import unnamed.ScreenOffBinder;
import unnamed.ScreenStateReceiver;

/**
 * Kills the Screen Off rules' packages when the screen goes off. The ScreenStateReceiver does the
 * listening; it is registered and unregistered on the application context.
 */
public class ScreenOffService extends Service
{
	private final IBinder binder = new ScreenOffBinder(this);

	private TelephonyManager telephonyManager = null;

	private ScreenStateReceiver receiver = null;

	public static TelephonyManager getTelephonyManager(ScreenOffService service) {
		return service.telephonyManager;
	}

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

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		receiver = new ScreenStateReceiver(this);
		receiver.register();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getApplicationContext().unregisterReceiver(receiver);
	}
}
