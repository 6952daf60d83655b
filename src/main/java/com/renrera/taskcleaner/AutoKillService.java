/*
 * Hosts interval auto-kill work. Each start of the service launches a new AutoKillLoop thread with
 * the application context. onCreate initialises PrefsStore and PackageUtil and creates the
 * timestamps map before any start is handled. The static accessors expose the private fields, the
 * handler and a logging hook to code holding the service. onDestroy sets the destroyed flag, which
 * isDestroyed reports.
 */
package com.renrera.taskcleaner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.PackageUtil;
import unnamed.PrefsStore;
import unnamed.KillResultHandler;
import unnamed.AutoKillLoop;
import unnamed.AutoKillBinder;

public class AutoKillService extends Service  
{
	/**
	 * onBind returns this same AutoKillBinder every time.
	 */
	private final IBinder binder = new AutoKillBinder(this);
	
	private WeakReference processesRef = null;
	
    private TelephonyManager telephonyManager = null;
    
    /**
     * Created in onCreate with an initial capacity of 10. As a WeakHashMap, it drops an entry once
     * that entry's key is no longer strongly reachable elsewhere.
     */
    private WeakHashMap timestamps = null;
    private List runningProcesses = null;
    private Map autoKillApps = null;
    
	/**
	 * Set only in onDestroy and never reset. Code holding this service can read it through
	 * isDestroyed.
	 */
	private boolean destroyed = false;

	public static WeakReference setProcessesRef(AutoKillService service, WeakReference ref) {
		service.processesRef = ref;
		return ref;
	}

	public static List setRunningProcesses(AutoKillService service, List list) {
		service.runningProcesses = list;
		return list;
	}

	public static Map getAutoKillApps(AutoKillService service) {
		return service.autoKillApps;
	}

	public static Map setAutoKillApps(AutoKillService service, Map apps) {
		service.autoKillApps = apps;
		return apps;
	}

	public static void log(AutoKillService service, String text) {
		service.log(text);
	}

	public static boolean isDestroyed(AutoKillService service) {
		return service.destroyed;
	}

	public static WeakHashMap getTimestamps(AutoKillService service) {
		return service.timestamps;
	}

	public static Handler getHandler(AutoKillService service) {
		return service.serviceHandler;
	}

	public static List getRunningProcesses(AutoKillService service) {
		return service.runningProcesses;
	}

	public static WeakReference getProcessesRef(AutoKillService service) {
		return service.processesRef;
	}
	
    private void log(String text){
    	// Currently does nothing.
    }
    
	private Handler serviceHandler = new KillResultHandler(this);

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
        
        timestamps = new WeakHashMap(10);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();  
    	destroyed=true;
    }
    
    @Override
    public void onStart(Intent intent,int startId)
    {
    	super.onStart(intent,startId);	
    	// Every onStart starts another thread, so repeated startService calls run several loops at
    	// once. ActionRecever's running flag limits its own starts to one.
    	new AutoKillLoop(this, getApplicationContext()).start();
    	
    }

}
