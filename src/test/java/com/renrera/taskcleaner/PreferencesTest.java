/*
 * Robolectric tests of the settings screen. Before each test, Phone.freshProcess resets the app's
 * statics, and then a Preferences activity is set up. Each test flips settings through check and
 * reads back the effects: the stored values, the rows of a newly started main screen, the services
 * started and stopped, the status-bar notification, and the FAQ page reached from the dialog the
 * main screen opens.
 */
package com.renrera.taskcleaner;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrera.taskcleaner.task.AutoKill;
import com.renrera.taskcleaner.task.IgnoreList;
import com.renrera.taskcleaner.task.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Preferences screen;

    /**
     * The reset comes before the activity is built, so the screen never reads statics left over
     * from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        Phone.freshProcess();
        screen = Robolectric.setupActivity(Preferences.class);
    }

    /**
     * Changing the checkbox only queues some of its effects. Idling the main looper runs them
     * before the caller asserts.
     */
    private void check(String key, boolean checked) {
        ((CheckBoxPreference) screen.findPreference(key)).setChecked(checked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next service intent Robolectric recorded, so the checks must come in the
     * same order as the toggles. If no intent was recorded, reading its component throws and the
     * test fails.
     */
    private static String nextService(boolean started) {
        return (started ? shadowOf(Phone.context()).getNextStartedService()
                : shadowOf(Phone.context()).getNextStoppedService()).getComponent().getClassName();
    }

    @Test
    public void screenHoldsEverySettingAndTheMainListFollowsTheChanges() throws Exception {
        // The key is passed as the assertion message, so a missing preference is named in the
        // failure.
        for (String key : new String[] {"auto_startup_preference", "widget_press_action",
                "notification_bar_preference", "autokill_service_start", "screenoff_service_start",
                "startup_clean_start", "autokill_notification_show", "info_show_preference",
                "go_service_preference", "system_show_preference"}) {
            assertNotNull(key, screen.findPreference(key));
        }
        assertEquals(AutoKill.class.getName(),
                screen.findPreference("autokill_list").getIntent().getComponent().getClassName());
        assertEquals(IgnoreList.class.getName(),
                screen.findPreference("ignore_list").getIntent().getComponent().getClassName());
        ((ListPreference) screen.findPreference("widget_press_action")).setValue("3");
        // Setting the list value writes through to the default preferences that PrefsStore hands
        // out.
        assertEquals("3", PrefsStore.getDefaultPrefs(Phone.context()).getString("widget_press_action", ""));
        Phone.run("com.example.notes", "Notes", IMPORTANCE_BACKGROUND);
        Phone.run("com.example.mail", "Mail", IMPORTANCE_BACKGROUND);
        // Settings is a system package, so it drops out of the list once system_show_preference is
        // off.
        Phone.run("com.android.settings", "Settings", IMPORTANCE_BACKGROUND);
        // PrefsStore is set up and its first-start step is run before the ignore list is edited
        // and the main screen reads the stores.
        PrefsStore.init(Phone.context());
        PrefsStore.checkFirstStart();
        IgnoreList.addItem("Notes", "com.example.notes");
        check("ignore_show_preference", true);
        check("system_show_preference", false);
        // With ignored apps shown, Notes stays listed but unchecked and tagged Ignored, while the
        // other rows are checked.
        assertEquals("[x] Mail\n[ ] Notes  Ignored\n[x] Task Cleaner\n", Phone.rows(Phone.startViewer()));
        // Each startViewer builds a new main screen. With select_all off every row starts
        // unchecked, and with ignored apps hidden Notes is gone.
        check("select_all", false);
        check("ignore_show_preference", false);
        assertEquals("[ ] Mail\n[ ] Task Cleaner\n", Phone.rows(Phone.startViewer()));
    }

    @Test
    public void switchingTheServicesStartsAndStopsThem() {
        check("autokill_service_start", true);
        // A started service and a stopped service are recorded separately, so turning the switches
        // off is checked against the stopped queue.
        assertEquals(AutoKillService.class.getName(), nextService(true));
        check("screenoff_service_start", true);
        assertEquals(ScreenOffService.class.getName(), nextService(true));
        check("autokill_service_start", false);
        assertEquals(AutoKillService.class.getName(), nextService(false));
        check("screenoff_service_start", false);
        assertEquals(ScreenOffService.class.getName(), nextService(false));
    }

    @Test
    public void notificationShowsOnStartOpensTheMainScreenAndGoesWhenSwitchedOffOrClosed()
            throws Exception {
        ApplicationViewer viewer = Phone.startViewer();
        Notification shown = Phone.notification();
        // The notification must carry the ongoing flag, so the user cannot swipe it away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(ApplicationViewer.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        check("notification_bar_preference", false);
        assertNull(Phone.notification());
        check("notification_bar_preference", true);
        assertNotNull(Phone.notification());
        // Closing from the menu has to remove the notification even while its setting is on.
        shadowOf(viewer).clickMenuItem(R.id.close);
        assertNull(Phone.notification());
    }

    @Test
    public void tutorialsFaqButtonOpensTheFaqPage() throws Exception {
        ApplicationViewer viewer = Phone.startViewer();
        // The dialogs shown at start are answered with their positive button. That button's click
        // starts the FAQ activity, whose intent is read back after the looper runs it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The FAQ activity is built from the intent the main screen actually sent, not from a new
        // one.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        assertEquals("FAQ", faq.getTitle().toString());
        ViewGroup content = (ViewGroup) faq.findViewById(R.id.faq_content);
        // The FAQ layout holds 17 children. The one at index 2 is a WebView whose loaded HTML must
        // mention killing all running tasks.
        assertEquals(17, content.getChildCount());
        assertTrue(shadowOf((WebView) content.getChildAt(2)).getLastLoadData().data
                .contains("Kill All Running Tasks"));
    }
}
