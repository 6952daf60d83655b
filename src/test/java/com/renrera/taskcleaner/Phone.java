package com.renrera.taskcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PackageUtil;
import unnamed.PrefsStore;

/**
 * Does the phone's part for the launcher and the tests: installed and running apps, the battery
 * and memory a phone always has, a fresh process, and the main screen read back as text.
 */
public final class Phone {
    private static int nextPid = 2000;

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Clears what the app keeps in statics, as a newly started process has it. */
    public static void freshProcess() throws Exception {
        clear(PrefsStore.class, "defaultPrefs", "ignorePrefs", "autoKillPrefs");
        clear(PackageUtil.class, "activityManager", "killBackgroundSupported");
        clear(ActionRecever.class, "autoKillRunning", "screenOffRunning");
        ApplicationViewer.setLastProcessTable(null);
        Kills.packages.clear();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        context().sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 200L * 1024 * 1024;
        shadowOf(activityManager()).setMemoryInfo(memory);
    }

    private static void clear(Class owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** Installs the app and lists its process as running with the given importance. */
    public static ActivityManager.RunningAppProcessInfo run(String packageName, String label,
            int importance) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context().getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                packageName, nextPid++, new String[] {packageName});
        process.importance = importance;
        List<ActivityManager.RunningAppProcessInfo> running =
                new ArrayList<>(activityManager().getRunningAppProcesses());
        running.add(process);
        shadowOf(activityManager()).setProcesses(running);
        return process;
    }

    /** Long-presses a list row and chooses a row of the menu that opens. */
    public static void longPress(ApplicationViewer viewer, int row, int menuRow) {
        viewer.listView.getOnItemLongClickListener().onItemLongClick(viewer.listView, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuRow);
    }

    /** The app's status-bar notification, or null when none shows. */
    public static Notification notification() {
        NotificationManager manager = (NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    /** Takes the main screen through its lifecycle and lets its first refresh finish. */
    public static ApplicationViewer startViewer() throws InterruptedException {
        ApplicationViewer viewer = Robolectric.buildActivity(ApplicationViewer.class).setup().get();
        finishWork();
        return viewer;
    }

    /** Runs the main thread's queue, waits for the app's own threads, then runs what they posted. */
    public static void finishWork() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("unnamed.")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The memory line, the rows, and the title and text of each open dialog. */
    public static String screen(ApplicationViewer viewer) {
        StringBuilder text = new StringBuilder();
        text.append(((TextView) viewer.findViewById(R.id.txtMem)).getText()).append('\n');
        text.append(rows(viewer));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView body = (TextView) dialog.findViewById(R.id.readme);
                text.append("Dialog: ").append(shadowOf(dialog).getTitle()).append('\n')
                        .append(body != null ? body.getText() : "").append('\n');
            }
        }
        return text.toString();
    }

    /** One line a list row: [x] when checked, the name, and the CPU, memory and ignored texts shown. */
    public static String rows(ApplicationViewer viewer) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = viewer.listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, viewer.listView);
            text.append(((CheckedTextView) row.findViewById(i)).isChecked() ? "[x] " : "[ ] ");
            text.append(((TextView) row.findViewById(R.id.list_name)).getText());
            for (int id : new int[] {R.id.list_cpu, R.id.list_size, R.id.list_ignore}) {
                TextView shown = (TextView) row.findViewById(id);
                if (shown.getVisibility() == View.VISIBLE && shown.getText().length() > 0) {
                    text.append("  ").append(shown.getText());
                }
            }
            text.append('\n');
        }
        return text.toString();
    }
}
