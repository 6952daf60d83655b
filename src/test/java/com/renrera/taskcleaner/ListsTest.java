/*
 * Checks the auto-kill and ignore-list screens, and the stored rule format, against PrefsStore.
 * setUp starts a fresh process and runs checkFirstStart. rows renders each adapter row into one
 * line, its text plus the interval when the row has one, so a whole screen compares as a plain
 * string.
 */
package com.renrera.taskcleaner;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renrera.taskcleaner.task.AutoKill;
import com.renrera.taskcleaner.task.IgnoreList;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AutoKillRule;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() throws Exception {
        Phone.freshProcess();
        PrefsStore.init(Phone.context());
        PrefsStore.checkFirstStart();
    }

    /** Each row's texts, a line a row. */
    private static String rows(ListActivity screen) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = screen.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A view is built for every position from the adapter, so rows count whether or not
            // the ListView has laid them out.
            View row = adapter.getView(i, null, screen.getListView());
            text.append(((TextView) row.findViewById(R.id.text)).getText());
            TextView interval = (TextView) row.findViewById(R.id.interval);
            text.append(interval != null ? " " + interval.getText() : "").append('\n');
        }
        return text.toString();
    }

    @Test
    public void autoKillScreenListsRulesAndStoresTheChosenInterval() {
        AutoKill.saveRule("Notes", "com.example.notes");
        AutoKill.saveRule("Mail,5", "com.example.mail");
        AutoKill screen = Robolectric.setupActivity(AutoKill.class);
        // Rows sort by label, and a value without a comma shows as Screen Off.
        assertEquals("Mail 5 Minute(s)\nNotes Screen Off\n", rows(screen));
        shadowOf(screen.getListView()).performItemClick(0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Mail's five minutes is the third choice, index 2, so the dialog opens with it checked;
        // choosing index 3 stores "Mail,10" and the open screen shows it.
        assertEquals(2, choice.getListView().getCheckedItemPosition());
        shadowOf(choice).clickOnItem(3);
        assertEquals("Mail,10", PrefsStore.getAutoKillValue("com.example.mail"));
        assertEquals("Mail 10 Minute(s)\nNotes Screen Off\n", rows(screen));
    }

    @Test
    public void ignoreListScreenTakesAnAppOffAndTheMainListShowsItAgain() throws Exception {
        Phone.run("com.example.notes", "Notes", IMPORTANCE_BACKGROUND);
        IgnoreList.addItem("Notes", "com.example.notes");
        IgnoreList.addItem("Clock", "com.android.alarmclock");
        ApplicationViewer viewer = Phone.startViewer();
        // Notes is ignored, so the main list shows only this app until the ignore screen releases
        // Notes.
        assertEquals("[x] Task Cleaner\n", Phone.rows(viewer));
        IgnoreList screen = Robolectric.setupActivity(IgnoreList.class);
        assertEquals("Clock\nNotes\n", rows(screen));
        // Rows sort as Clock, Notes, so position 1 is Notes.
        shadowOf(screen.getListView()).performItemClick(1);
        assertEquals("Clock\n", rows(screen));
        assertEquals(Set.of("com.android.alarmclock"), PrefsStore.getIgnoreAll().keySet());
        // The main screen lists Notes again only after its own refresh.
        viewer.findViewById(R.id.btnRefresh).performClick();
        Phone.finishWork();
        assertEquals("[x] Notes\n[x] Task Cleaner\n", Phone.rows(viewer));
    }

    @Test
    public void appsAddedFromTheMainScreenShowInTheseScreens() throws Exception {
        // The comma in "Notes, Pad" becomes a space when the app is kept as a rule, which leaves
        // two spaces in the label.
        Phone.run("com.example.notes", "Notes, Pad", IMPORTANCE_BACKGROUND);
        Phone.run("com.example.mail", "Mail", IMPORTANCE_BACKGROUND);
        ApplicationViewer viewer = Phone.startViewer();
        // Long-press choice 0 on row 0 ignores Mail; the add-kill menu item then makes Screen Off
        // rules of the rows still listed.
        Phone.longPress(viewer, 0, 0);
        assertEquals("Mail\n", rows(Robolectric.setupActivity(IgnoreList.class)));
        shadowOf(viewer).clickMenuItem(R.id.addkill);
        assertEquals("Notes  Pad Screen Off\nTask Cleaner Screen Off\n",
                rows(Robolectric.setupActivity(AutoKill.class)));
    }

    @Test
    public void ruleStoresItsLabelWithoutCommasAndItsMinutesAfterTheComma() {
        // The rule is built without a context; these methods are expected to work without one.
        AutoKillRule rule = new AutoKillRule(null);
        rule.label = "Mail, Inc";
        rule.interval = "30";
        // The comma in the label becomes a space and the minutes follow the last comma; a Screen
        // Off rule stores the label alone and counts as 0 minutes.
        assertEquals("Mail  Inc,30", rule.toStoredString());
        assertEquals("30 Minute(s)", rule.getIntervalText());
        assertEquals(30, rule.getIntervalMinutes());
        rule.interval = "Screen Off";
        assertEquals("Mail  Inc", rule.toStoredString());
        assertEquals("Screen Off", rule.getIntervalText());
        assertEquals(0, rule.getIntervalMinutes());
    }
}
