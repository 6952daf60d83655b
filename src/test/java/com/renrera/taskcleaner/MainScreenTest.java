/*
 * Drives ApplicationViewer, the main screen, under Robolectric, with Notes and Mail running in the
 * background. Phone.startViewer on its own is a first start, with the tutorial and the
 * auto-ignore; startAgain runs checkFirstStart first, so this app and messaging are listed too.
 * tap opens a row's menu and picks an entry, rowName reads a row's name view, and Kills.packages
 * tells which packages each action killed.
 */
package com.renrera.taskcleaner;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.taskcleaner.task.AutoKill;
import com.renrera.taskcleaner.task.Preferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.PackageUtil;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final String self = Phone.context().getPackageName();

    @Before
    public void setUp() throws Exception {
        Phone.freshProcess();
        Phone.run("com.example.notes", "Notes", IMPORTANCE_BACKGROUND);
        Phone.run("com.example.mail", "Mail", IMPORTANCE_BACKGROUND);
    }

    /** Later starts: no tutorial, no auto-ignore, so this app and messaging are listed too. */
    private ApplicationViewer startAgain() throws Exception {
        PrefsStore.init(Phone.context());
        PrefsStore.checkFirstStart();
        return Phone.startViewer();
    }

    private static void tap(ApplicationViewer viewer, int row, int menuRow) {
        // The click passes the row as both position and id, then picks menuRow in the newest alert
        // dialog, so it relies on that click having opened it.
        viewer.listView.performItemClick(null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuRow);
    }

    private static TextView rowName(ApplicationViewer viewer, int row) {
        return (TextView) viewer.listView.getAdapter().getView(row, null, viewer.listView)
                .findViewById(R.id.list_name);
    }

    @Test
    public void firstStartListsRunningAppsShowsTheTutorialAndIgnoresSome() throws Exception {
        Phone.run("com.android.launcher", "Launcher", IMPORTANCE_BACKGROUND);
        Phone.run("com.android.mms", "Messaging", IMPORTANCE_BACKGROUND);
        String screen = Phone.screen(Phone.startViewer());
        // A first start is expected to show the memory and battery line, the rows by label and the
        // tutorial dialog, and to put the launcher, messaging and this app on the ignore list.
        assertTrue(screen, screen.startsWith("Free memory: 200.0MB  Battery: 90%\n"
                + "[x] Mail\n[x] Notes\nDialog: Tutorial\n"));
        assertEquals(Set.of("com.android.launcher", "com.android.mms", self),
                PrefsStore.getIgnoreAll().keySet());
    }

    @Test
    public void toolHandleHidesAndShowsTheToolBody() throws Exception {
        ApplicationViewer viewer = Phone.startViewer();
        ImageView arrow = (ImageView) viewer.findViewById(R.id.directIcon);
        // Each tap on the handle switches the body's visibility and the arrow: slide-down when
        // hidden, slide-up when shown.
        viewer.findViewById(R.id.toolHandle).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.toolBody).getVisibility());
        assertEquals(R.drawable.toolbar_slide_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        viewer.findViewById(R.id.toolHandle).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.toolBody).getVisibility());
        assertEquals(R.drawable.toolbar_slide_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshReloadsTheListBehindTheSpinner() throws Exception {
        ApplicationViewer viewer = Phone.startViewer();
        // Notes, killed behind the screen's back, leaves the list only after refresh; the progress
        // dialog stays up until the background work ends.
        Phone.activityManager().killBackgroundProcesses("com.example.notes");
        viewer.findViewById(R.id.btnRefresh).performClick();
        assertTrue(viewer.progressDialog.isShowing());
        Phone.finishWork();
        assertFalse(viewer.progressDialog.isShowing());
        assertEquals("[x] Mail\n", Phone.rows(viewer));
    }

    @Test
    public void endKillsTheCheckedAppsAndThisAppOnlyLast() throws Exception {
        ApplicationViewer viewer = startAgain();
        // Rows: Mail, Notes, Task Cleaner; Notes is unchecked by hand.
        viewer.listView.getAdapter().getView(1, null, viewer.listView).findViewById(1).performClick();
        viewer.findViewById(R.id.btnEnd).performClick();
        // End kills the checked Mail first and this app last, leaves Notes listed and opens the
        // system's running-services page.
        assertEquals(Arrays.asList("com.example.mail", self), Kills.packages);
        assertEquals("[x] Notes\n", Phone.rows(viewer));
        assertEquals("com.android.settings.RunningServices",
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // After 200 ms and the background work the list reloads and shows this app again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Phone.finishWork();
        assertEquals("[x] Notes\n[x] Task Cleaner\n", Phone.rows(viewer));
    }

    @Test
    public void rowMenuSwitchesEndsShowsDetailsAndUninstalls() throws Exception {
        ShadowPackageManager packages = shadowOf(Phone.context().getPackageManager());
        // Mail gets one activity with no filter, Notes two of which only Home answers ACTION_MAIN,
        // and Maps none.
        packages.addActivityIfNotPresent(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        ComponentName home = new ComponentName("com.example.notes", "com.example.notes.Home");
        packages.addActivityIfNotPresent(new ComponentName("com.example.notes", "com.example.notes.Editor"));
        packages.addActivityIfNotPresent(home);
        packages.addIntentFilterForActivity(home, new IntentFilter(Intent.ACTION_MAIN));
        Phone.run("com.example.maps", "Maps", IMPORTANCE_BACKGROUND);
        ApplicationViewer viewer = Phone.startViewer();
        // Rows: Mail (one activity), Maps (none), Notes (a main one among two).
        tap(viewer, 0, 1);
        assertEquals("com.example.mail.Inbox",
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        tap(viewer, 2, 1);
        assertEquals(home, shadowOf(viewer).getNextStartedActivity().getComponent());
        tap(viewer, 1, 1);
        assertEquals(viewer.getString(R.string.message_switch_fail), ShadowToast.getTextOfLatestToast());
        tap(viewer, 0, 2);
        assertEquals("com.example.mail", shadowOf(viewer).getNextStartedActivity().getStringExtra("pkg"));
        tap(viewer, 2, 3);
        Intent details = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.android.settings.InstalledAppDetails", details.getComponent().getClassName());
        assertEquals("com.example.notes", details.getStringExtra("pkg"));
        tap(viewer, 2, 4);
        Intent uninstall = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        assertTrue(Kills.packages.isEmpty());
    }

    @Test
    public void endFromTheRowMenuKillsAtOnceWhereNoSettingsPageDoesAndAsksForMessaging()
            throws Exception {
        Phone.run("com.android.mms", "Messaging", IMPORTANCE_BACKGROUND);
        ApplicationViewer viewer = startAgain();
        // With killBackgroundSupported off, ending from the row menu is expected to kill at once
        // rather than open a page.
        PackageUtil.killBackgroundSupported = false;
        // Rows: Mail, Messaging, Notes, Task Cleaner.
        tap(viewer, 1, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(confirm).getTitle());
        assertTrue(Kills.packages.isEmpty());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.finishWork();
        assertEquals(Arrays.asList("com.android.mms"), Kills.packages);
        assertEquals("[x] Mail\n[x] Notes\n[x] Task Cleaner\n", Phone.rows(viewer));
        // Mail ends without a question and leaves the list at once.
        tap(viewer, 0, 2);
        assertEquals(Arrays.asList("com.android.mms", "com.example.mail"), Kills.packages);
        assertEquals("[x] Notes\n[x] Task Cleaner\n", Phone.rows(viewer));
    }

    @Test
    public void longPressMenuManagesTheIgnoreAndAutoKillLists() throws Exception {
        ApplicationViewer viewer = Phone.startViewer();
        // Long-press choice 2 adds a Screen Off rule and paints the name in R.color.autokill,
        // choice 3 removes it and turns the name white again, choice 0 ignores the app and drops
        // its row, and choice 4 opens the AutoKill screen.
        Phone.longPress(viewer, 0, 2);
        assertEquals("Mail", PrefsStore.getAutoKillValue("com.example.mail"));
        assertEquals(viewer.getResources().getColor(R.color.autokill), rowName(viewer, 0).getCurrentTextColor());
        Phone.longPress(viewer, 0, 3);
        assertEquals("", PrefsStore.getAutoKillValue("com.example.mail"));
        assertEquals(Color.WHITE, rowName(viewer, 0).getCurrentTextColor());
        Phone.longPress(viewer, 1, 0);
        assertEquals("Notes", PrefsStore.getIgnoreAll().get("com.example.notes"));
        assertEquals("[x] Mail\n", Phone.rows(viewer));
        Phone.longPress(viewer, 0, 4);
        assertEquals(AutoKill.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressByTouchOpensOnlyTheRowsLongPressMenu() throws Exception {
        ApplicationViewer viewer = startAgain();
        int shown = ShadowDialog.getShownDialogs().size();
        View row = viewer.listView.getChildAt(0);
        // Aims at the middle of the first visible row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        viewer.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding a second between down and up goes past the long-press timeout, so the list
        // should see a long press, not a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        viewer.listView.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one new dialog, as long as the long-press menu array, shows that the plain tap
        // menu did not open as well.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(viewer.getResources().getStringArray(R.array.menu_task_longpress_operation).length,
                ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    @Test
    public void optionsMenuAddsToAutoKillSelectsAndOpensTheOtherScreens() throws Exception {
        ApplicationViewer viewer = Phone.startViewer();
        shadowOf(viewer).clickMenuItem(R.id.addkill);
        assertEquals("Notes", PrefsStore.getAutoKillValue("com.example.notes"));
        shadowOf(viewer).clickMenuItem(R.id.selectall);
        // Select-all flips the stored setting, so every row is now unchecked.
        assertFalse(PrefsStore.isSelectAllEnabled());
        assertEquals("[ ] Mail\n[ ] Notes\n", Phone.rows(viewer));
        shadowOf(viewer).clickMenuItem(R.id.preference);
        assertEquals(Preferences.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        shadowOf(viewer).clickMenuItem(R.id.about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        about.findViewById(R.id.rateBtn).performClick();
        // The rate button opens the store page for this package and closes the About dialog.
        assertEquals("market://details?id=" + self, shadowOf(viewer).getNextStartedActivity().getDataString());
        assertFalse(about.isShowing());
        shadowOf(viewer).clickMenuItem(R.id.tutorial);
        assertTrue(Phone.screen(viewer).contains("Dialog: Tutorial"));
        // Close finishes the screen, kills this app's own package and stops the screen-off service
        // and then the auto-kill service.
        shadowOf(viewer).clickMenuItem(R.id.close);
        assertTrue(viewer.isFinishing());
        assertEquals(Arrays.asList(self), Kills.packages);
        assertEquals(ScreenOffService.class.getName(),
                shadowOf(viewer).getNextStoppedService().getComponent().getClassName());
        assertEquals(AutoKillService.class.getName(),
                shadowOf(viewer).getNextStoppedService().getComponent().getClassName());
    }
}
