/*
 * Checks the background paths under Robolectric: the boot receiver, the three services, the widget
 * and the action broadcasts. setUp starts from a fresh process with Mail, Notes and Clock in the
 * background and Clock ignored, so a kill-all should take exactly Mail and Notes. set writes
 * settings as strings, send broadcasts and then idles the main looper, and nextService pops
 * started services one at a time. Kills.packages records every kill in order.
 */
package com.renrera.taskcleaner;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.renrera.taskcleaner.task.AutoKill;
import com.renrera.taskcleaner.task.IgnoreList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsStore;
import unnamed.WidgetKillThread;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * The same prefix Preferences joins with START or SHUTDOWN and a service suffix.
     */
    private static final String ACTION = "com.renrera.taskcleaner.action.";

    @Before
    public void setUp() throws Exception {
        Phone.freshProcess();
        PrefsStore.init(Phone.context());
        Phone.run("com.example.mail", "Mail", IMPORTANCE_BACKGROUND);
        Phone.run("com.example.notes", "Notes", IMPORTANCE_BACKGROUND);
        Phone.run("com.android.alarmclock", "Clock", IMPORTANCE_BACKGROUND);
        IgnoreList.addItem("Clock", "com.android.alarmclock");
    }

    private static void set(String key, Object value) {
        // Every value goes in as its string form, so set(key, 1) writes "1", not an int.
        PrefsStore.getDefaultPrefs(Phone.context()).edit().putString(key, String.valueOf(value)).commit();
    }

    private static void send(String action) {
        Phone.context().sendBroadcast(new Intent(action));
        // Idling runs the receivers the broadcast reaches and whatever they post to the main
        // thread, such as toasts, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextService() {
        // Each call takes one entry off the shadow's queue of started services and gives null once
        // it is empty.
        return shadowOf(Phone.context()).getNextStartedService();
    }

    @Test
    public void bootFollowsTheStartupSettingAndCleansAfterTenSeconds() throws Exception {
        // These two go in as booleans, unlike the settings written through set.
        PrefsStore.getDefaultPrefs(Phone.context()).edit().putBoolean("autokill_service_start", true)
                .putBoolean("startup_clean_start", true).commit();
        set("auto_startup_preference", 1);
        // Startup setting 1 is expected to open the main screen, queue a cleaning service intent
        // with a kill_delay of 10000 ms, then AutoKillService, and show no notification.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(ApplicationViewer.class.getName(),
                shadowOf(Phone.context()).getNextStartedActivity().getComponent().getClassName());
        Intent clean = nextService();
        assertEquals(10000, clean.getIntExtra("kill_delay", 0));
        assertEquals(AutoKillService.class.getName(), nextService().getComponent().getClassName());
        assertNull(Phone.notification());

        // A second boot from a fresh process with setting 2 is expected to open no screen, start
        // the cleaner and AutoKillService, and show the notification.
        Phone.freshProcess();
        set("auto_startup_preference", 2);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(Phone.context()).getNextStartedActivity());
        assertEquals(WidgetKillService.class.getName(), nextService().getComponent().getClassName());
        assertEquals(AutoKillService.class.getName(), nextService().getComponent().getClassName());
        assertNotNull(Phone.notification());

        // Runs the first boot's delayed intent by hand; its WidgetKillThread is expected to wait
        // before killing anything.
        ServiceController<WidgetKillService> cleaner =
                Robolectric.buildService(WidgetKillService.class, clean).create().startCommand(0, 1);
        Thread waiting = null;
        // When several WidgetKillThread instances are alive, the last one seen is kept.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            waiting = thread instanceof WidgetKillThread ? thread : waiting;
        }
        assertTrue(Kills.packages.isEmpty());
        waiting.interrupt(); // ends the ten seconds' wait early
        // Once the work ends, Mail and Notes are expected gone, Clock spared as ignored, the count
        // toasted and the service stopped by itself.
        Phone.finishWork();
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), Kills.packages);
        assertEquals("2 app(s) killed", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(cleaner.get()).isStoppedBySelf());
    }

    @Test
    public void bootStartsNothingWhenSetSo() {
        PrefsStore.getDefaultPrefs(Phone.context()).edit().putBoolean("autokill_service_start", true).commit();
        set("auto_startup_preference", 3);
        send(Intent.ACTION_BOOT_COMPLETED);
        // Setting 3 starts nothing even though autokill_service_start is true.
        assertNull(nextService());
        assertNull(shadowOf(Phone.context()).getNextStartedActivity());
        assertNull(Phone.notification());
    }

    @Test
    public void intervalServiceKillsAppsLongerInTheBackgroundThanTheirRuleAndStopsWithTheService()
            throws Exception {
        Phone.run("com.example.maps", "Maps", IMPORTANCE_FOREGROUND);
        Phone.run("com.example.news", "News", IMPORTANCE_BACKGROUND);
        // A value with a comma carries minutes; "Notes" has none, so it is a Screen Off rule that
        // this service is expected to leave alone.
        AutoKill.saveRule("Mail,1", "com.example.mail");
        AutoKill.saveRule("Maps,1", "com.example.maps");
        AutoKill.saveRule("Notes", "com.example.notes");
        AutoKill.saveRule("News,1", "com.example.news");
        ServiceController<AutoKillService> controller = Robolectric.buildService(AutoKillService.class).create();
        Map stamps = AutoKillService.getTimestamps(controller.get());
        // 61000 ms is just past a minute, so the one-minute rules of Mail and Maps are due. Maps
        // runs in the foreground, Notes is Screen Off and News has no old stamp, so only Mail is
        // expected to be killed.
        Long minuteAgo = System.currentTimeMillis() - 61000;
        for (String stale : new String[] {"com.example.mail", "com.example.maps", "com.example.notes"}) {
            stamps.put(stale, minuteAgo);
        }
        controller.startCommand(0, 1);
        // The kill comes off the main thread, so this polls 50 times at 100 ms, up to five
        // seconds, for the first one.
        for (int i = 0; i < 50 && Kills.packages.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Destroying the service must also end its loop; the check below looks for any live thread
        // of class unnamed.AutoKillLoop.
        controller.destroy();
        Phone.finishWork();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getClass().getName().equals("unnamed.AutoKillLoop"));
        }
        assertEquals(Arrays.asList("com.example.mail"), Kills.packages);
        assertEquals(" Auto kill :Mail complete!", ShadowToast.getTextOfLatestToast());
        // Maps, in the foreground, is expected to lose its stamp, and News, in the background, to
        // get one.
        assertFalse(stamps.containsKey("com.example.maps"));
        assertNotNull(stamps.get("com.example.news"));
    }

    @Test
    public void screenOffKillsTheScreenOffRulesUnlessACallIsOnAndScreenOnTellsHowMany() {
        AutoKill.saveRule("Mail", "com.example.mail");
        AutoKill.saveRule("Notes,5", "com.example.notes");
        ServiceController<ScreenOffService> controller = Robolectric.buildService(ScreenOffService.class).create();
        TelephonyManager phone = ScreenOffService.getTelephonyManager(controller.get());
        // A ringing call, made known by the phone-state broadcast, must hold back the screen-off
        // kill.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(Kills.packages.isEmpty());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // With the call idle, only Mail, the Screen Off rule, is killed; Notes has a five-minute
        // rule.
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(Arrays.asList("com.example.mail"), Kills.packages);
        // Screen on toasts how many were killed since the last result toast.
        send(Intent.ACTION_SCREEN_ON);
        assertEquals("1 app(s) killed", ShadowToast.getTextOfLatestToast());
        // After destroy the receiver is unregistered, so the next screen-off kills nothing and the
        // list keeps one entry.
        controller.destroy();
        Phone.run("com.example.mail", "Mail", IMPORTANCE_BACKGROUND);
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, Kills.packages.size());
    }

    @Test
    public void widgetTapFollowsThePressActionSetting() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(Phone.context());
        String[] targets = {WidgetKillService.class.getName(), WidgetActivity.class.getName(),
                ApplicationViewer.class.getName()};
        // Press actions 1 to 3 lead to WidgetKillService, WidgetActivity and ApplicationViewer;
        // action 1 starts a service and the others an activity, so a different queue is read.
        for (int action = 1; action <= 3; action++) {
            set("widget_press_action", action);
            int id = shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.appwidget_provider);
            shadowOf(widgets).getViewFor(id).performClick();
            Intent started = action == 1 ? nextService() : shadowOf(Phone.context()).getNextStartedActivity();
            assertEquals(targets[action - 1], started.getComponent().getClassName());
        }
    }

    @Test
    public void widgetActivityKillsAllButTheIgnoredAndFinishes() {
        // WidgetActivity finishes within onCreate; idling then runs the toast its kill posted.
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).create().get();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), Kills.packages);
        assertEquals("2 app(s) killed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void killTasksSkipsSystemProcessesAndThisAppAndEachModeItsOwnPackages() {
        Phone.run("com.android.phone", "Phone", IMPORTANCE_BACKGROUND);
        AutoKill.saveRule("Notes", "com.example.notes");
        AutoKill.saveRule("Mail,5", "com.example.mail");
        // Mode 2 takes only the comma-free rule, Notes; com.android.phone is expected spared as a
        // system process.
        AutoKill.killTasks(Phone.context(), 2, false);
        assertEquals(Arrays.asList("com.example.notes"), Kills.packages);
        // Mode 1 then takes Mail, which has an interval rule but is not ignored; Clock stays
        // because it is ignored.
        AutoKill.killTasks(Phone.context(), 1, false);
        assertEquals(Arrays.asList("com.example.notes", "com.example.mail"), Kills.packages);
        assertEquals(2, AutoKill.getKilledCount());
        // The count is static and keeps growing across calls until reset; with nothing left to
        // kill, the toast should read message_no_task.
        AutoKill.setKilledCount(0);
        AutoKill.killTasks(Phone.context(), 1, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Phone.context().getString(R.string.message_no_task), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverStartsEachServiceOnceUntilItIsShutDown() {
        send(ACTION + "SHUTDOWN_AUTOKILL_SERVICE");
        // A shutdown before any start stops nothing.
        assertNull(shadowOf(Phone.context()).getNextStoppedService());
        send(ACTION + "START_AUTOKILL_SERVICE");
        // A second start while running must not queue another start, just as a second shutdown
        // below must not queue another stop.
        send(ACTION + "START_AUTOKILL_SERVICE");
        assertEquals(AutoKillService.class.getName(), nextService().getComponent().getClassName());
        assertNull(nextService());
        send(ACTION + "SHUTDOWN_AUTOKILL_SERVICE");
        send(ACTION + "SHUTDOWN_AUTOKILL_SERVICE");
        assertEquals(AutoKillService.class.getName(),
                shadowOf(Phone.context()).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(Phone.context()).getNextStoppedService());
        send(ACTION + "START_SCREENOFF_SERVICE");
        assertEquals(ScreenOffService.class.getName(), nextService().getComponent().getClassName());
    }
}
