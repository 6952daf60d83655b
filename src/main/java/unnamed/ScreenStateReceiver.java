/*
 * Broadcast receiver that forwards screen-off, screen-on and phone-state changes to the AutoKill
 * task. register must be called before any event can arrive, and it registers on the application
 * context, so delivery does not depend on any activity. For phone-state changes, the call state is
 * read from the service's TelephonyManager, not from the intent extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renrera.taskcleaner.ScreenOffService;
import com.renrera.taskcleaner.task.AutoKill;

/**
 * 监听屏幕的状态
 * 
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * 所属服务
     */
    final ScreenOffService service;

    public ScreenStateReceiver(ScreenOffService service) {
        this.service = service;
    }

    /**
     * 注册屏幕状态变化和响铃通话状态变化事件的广播接收器
     */
    public void register() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // ACTION_PHONE_STATE_CHANGED is delivered only when the app holds the permission to read
        // phone state.
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        service.getApplicationContext().registerReceiver(this, filter);
    }
 
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.i("SleepReceiver", "action:" + action);
        // The filter admits only the three actions above, and anything else falls through all
        // branches without effect.
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            AutoKill.onScreenOff(context);
            
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            AutoKill.onScreenOn(context);
            
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // getCallState is read twice, once for the log and once for AutoKill, so the two
            // values can differ if the state changes in between.
            Log.i("SleepReceiver", "stauts:" 
                    + ScreenOffService.getTelephonyManager(service).getCallState());
            AutoKill.onCallStateChanged(ScreenOffService.getTelephonyManager(service).getCallState());
        }
    }
}
