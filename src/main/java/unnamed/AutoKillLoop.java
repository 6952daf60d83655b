/*
 * Runs roughly once per second until the service reports it is destroyed, killing configured
 * packages that have stayed in the background too long. Each pass of run snapshots the running
 * processes onto the service and reloads the auto-kill settings. processPackage then finds each
 * configured package in that snapshot, and checkKillTimeout compares the package's first-seen
 * timestamp with its timeout in minutes. The timestamp map, the process list and its weak
 * reference all live on AutoKillService and are reached through its static accessors. clearState
 * drops the snapshot before the thread sleeps, and a kill can post message 0 with the package name
 * to the service handler.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.renrera.taskcleaner.AutoKillService;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class AutoKillLoop extends Thread {

    /**
     * 所属服务
     */
    final AutoKillService service;
    
    /**
     * 应用程序的上下文环境
     */
    private Context context = null;
    
    /**
     * @param context 应用程序的上下文环境
     */
    public AutoKillLoop(AutoKillService service, Context context) {
        super();
        this.service = service;
        this.context = context;
    }
    
    /**
     * 获取正在运行的进程列表，并生成弱引用
     */
    private void refreshProcessList(){
        // Replaces the service's cached list with a fresh snapshot, which processPackage iterates
        // later in the same pass.
        AutoKillService.setRunningProcesses(service, PackageUtil.getRunningProcesses(this.context));
        // The weak reference points at the same list object that clearState clears at the end of
        // the pass.
        AutoKillService.setProcessesRef(service, new WeakReference(AutoKillService.getRunningProcesses(service)));
    }
    
    /**
     * 检测应用程序是否超时，如超时则自动结束该进程
     * 
     * @param rpi 进程信息
     * @param pkg 应用程序包名
     * @param minutes 超时时间
     */
    private void checkKillTimeout(final ActivityManager.RunningAppProcessInfo rpi, 
                                  final String pkg, 
                                  final int minutes) {
        // The first time a package is seen in a killable state it only gets a timestamp, so the
        // countdown starts on that pass and the earliest kill comes at least the full timeout
        // later.
        if(AutoKillService.getTimestamps(service).containsKey(pkg)) {
            long ts = ((Long)(AutoKillService.getTimestamps(service).get(pkg))).longValue();
            // The timeout is in milliseconds: with minutes = 5, 5*1000*60 = 300000, so a stamp
            // older than five minutes leads to the kill.
            if(System.currentTimeMillis() - ts >= minutes*1000*60) {
                PackageUtil.killPackage(pkg);
                // Removing the stamp means that if the package is found running again, a new
                // countdown starts instead of an immediate second kill.
                AutoKillService.getTimestamps(service).remove(pkg);
                // Message what 0 carries the package name; KillResultHandler looks that name up in
                // the auto-kill map to build its toast.
                if(PrefsStore.isAutoKillNotificationShown()){
                    AutoKillService.getHandler(service).sendMessage(AutoKillService.getHandler(service).obtainMessage(0,pkg));
                }
            }
        } else {
            AutoKillService.getTimestamps(service).put(pkg, Long.valueOf(System.currentTimeMillis()));
            AutoKillService.log(service, "No timestamp to add! app:" + rpi.processName);
        }
    }
    
    /**
     * 处理具体某个运行实例的包名
     * 
     * @param pkg 对应包的名称
     * @param minutes 超时时间
     */
    private void processPackage(final String pkg, final int minutes) {
        for(final ActivityManager.RunningAppProcessInfo rpi
                : (List<ActivityManager.RunningAppProcessInfo>) AutoKillService.getRunningProcesses(service)) {
            // The process name must equal the package name exactly, and only the first matching
            // process is handled because of the break after the switch.
            if(rpi.processName.equals(pkg)) {
                AutoKillService.log(service, "Try to kill app:" + rpi.processName + "/" + rpi.importance);  
                // Foreground and visible states reset the countdown, so a package is killed only
                // after staying in background, empty or service state for the whole timeout. Any
                // other importance leaves the stamp as it is.
                switch(rpi.importance) {
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                    AutoKillService.getTimestamps(service).remove(pkg);
                    AutoKillService.log(service, "FOREGROUND clear timestamp ! app:" + rpi.processName); 
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                    AutoKillService.getTimestamps(service).remove(pkg);
                    AutoKillService.log(service, "VISIBLE status clear timestamp ! app:" + rpi.processName 
                            + "/" + rpi.importance);
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                    checkKillTimeout(rpi, pkg, minutes);
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                    checkKillTimeout(rpi, pkg, minutes);
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                    checkKillTimeout(rpi, pkg, minutes);
                    break;
                default:
                    break;
                }
                break;
            }
        }

    }
    
    /**
     * 清除缓存数据
     */
    private void clearState() {
        // Drops the strong reference and clears the weak one, so the snapshot is not held during
        // the sleep; refreshProcessList builds a new one on the next pass.
        AutoKillService.setRunningProcesses(service, null);
        if (AutoKillService.getProcessesRef(service) != null) {
            AutoKillService.getProcessesRef(service).clear();
        }
        AutoKillService.setProcessesRef(service, null);
    }
    
    public void run() {
        
        // The destroyed flag is checked only at the top of a pass, so a pass that has already
        // started runs to its end.
        while(!AutoKillService.isDestroyed(service)) {
            this.refreshProcessList();
            // Settings are reloaded on every pass, so a changed timeout or package list applies
            // from the next pass on.
            AutoKillService.setAutoKillApps(service, PrefsStore.getAutoKillAll());
            
            final Set<String> keys = (Set<String>) AutoKillService.getAutoKillApps(service).keySet();
            for(final String key : keys) {
                final String v = (String) AutoKillService.getAutoKillApps(service).get(key);
                // Each value is a comma-separated string whose last field is the timeout in
                // minutes, and KillResultHandler shows its first field as a label. A value such as
                // "label,10" gives 10 minutes. A value without a comma has one field and is
                // skipped, so that package is never auto-killed.
                final String[] kvs = v.split(",");
                if (kvs.length == 1) {
                    continue;
                }
                // A last field that is not an integer makes parseInt throw, which ends run and the
                // thread.
                this.processPackage(key, Integer.parseInt(kvs[kvs.length - 1]));
            }
            clearState();
            try {
                // An interrupt only cuts this sleep short. The loop stops only through isDestroyed.
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
                System.err.print(e);
            }
        }
    }
}
