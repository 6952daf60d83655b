package com.renrera.taskcleaner;

import android.app.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would, with the apps given as -Dapps="package=Label,...", and prints
 * what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Phone.freshProcess();
        for (String app : System.getProperty("apps", "").split(",")) {
            if (app.contains("=")) {
                String[] parts = app.split("=", 2);
                Phone.run(parts[0].trim(), parts[1].trim(),
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
            }
        }
        System.out.println(Phone.screen(Phone.startViewer()));
    }
}
