package com.renrera.taskcleaner;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Records every package the app kills (Robolectric's own shadow keeps only the last) and, as a
 * phone does, ends that package's background processes.
 */
@Implements(ActivityManager.class)
public class Kills extends ShadowActivityManager {
    public static final List<String> packages = new ArrayList<>();

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        super.killBackgroundProcesses(packageName);
        packages.add(packageName);
        List<RunningAppProcessInfo> running = new ArrayList<>(getRunningAppProcesses());
        running.removeIf(process -> process.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE
                && Arrays.asList(process.pkgList).contains(packageName));
        setProcesses(running);
    }
}
