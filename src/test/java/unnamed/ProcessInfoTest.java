/*
 * Tests that run against real processes of the host machine, so bash, top and /proc must be
 * available. setUp starts a sleep renamed to an app's package and installs that app through
 * Phone.run, which lets ProcessTable match the process by name. The tests cover the CPU and memory
 * texts in the main list, how ProcessTable reads top's header and rows, what ShellExecutor returns
 * for a command that cannot run, and how ProcessRow parses lines with and without the PCY column.
 */
package unnamed;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.Phone;
import com.renrera.taskcleaner.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProcessInfoTest {
    /** A real process of this machine, named as the app it stands for, so top lists it. */
    private Process worker;

    @Before
    public void setUp() throws Exception {
        Phone.freshProcess();
        // With exec -a, bash becomes sleep while its argv[0] is set to the package name, so top
        // and the app see that name.
        worker = new ProcessBuilder("bash", "-c", "exec -a com.example.worker sleep 60").start();
        Phone.run("com.example.worker", "Worker", IMPORTANCE_BACKGROUND);
        // PrefsStore is set up again because freshProcess cleared its cached preferences.
        PrefsStore.init(Phone.context());
    }

    @After
    public void tearDown() {
        // Destroying the process stops the 60-second sleep from outliving the test.
        worker.destroy();
    }

    private void showInfo(boolean shown) {
        // commit writes at once, so the next screen built reads the new value.
        PrefsStore.getDefaultPrefs(Phone.context()).edit().putBoolean("info_show_preference", shown).commit();
    }

    @Test
    public void listShowsEachAppsCpuFromTopOnlyWhileInfoIsOn() throws Exception {
        showInfo(true);
        // The sleeping worker uses no CPU, so its row shows 0%, followed by a memory text.
        assertTrue(Phone.rows(Phone.startViewer()).startsWith("[x] Worker  CPU: 0%  Mem: "));
        showInfo(false);
        // This second screen is built while info is off, so the row shows only the name.
        ActivityController<ApplicationViewer> screen = Robolectric.buildActivity(ApplicationViewer.class).setup();
        Phone.finishWork();
        ApplicationViewer viewer = screen.get();
        assertEquals("[x] Worker\n", Phone.rows(viewer));
        // Turned on again in the preferences: a row the list recycles shows both texts again.
        View row = viewer.listView.getChildAt(0);
        showInfo(true);
        // Pausing and resuming makes the screen refresh with the new setting. The row is then
        // bound again as a recycled view, and both texts must turn visible again.
        screen.pause().resume();
        Phone.finishWork();
        viewer.listView.getAdapter().getView(0, row, viewer.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_cpu).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_size).getVisibility());
    }

    @Test
    public void tableFindsTopsHeaderWithItsPcyColumnAndKeysRowsByName() {
        // The flag is cleared first, so the assertion proves that refresh sets it from top's
        // header.
        ProcessTable.hasPcyColumn = false;
        ProcessTable table = new ProcessTable();
        table.refresh();
        assertTrue(ProcessTable.hasPcyColumn);
        ProcessRow row = table.getRow("com.example.worker");
        // Rows are found by process name. The pid comes from the renamed worker, and the user is
        // whoever runs the tests.
        assertEquals(String.valueOf(worker.pid()), row.pid);
        assertEquals(System.getProperty("user.name"), row.user);
    }

    @Test
    public void commandThatCannotRunGivesNoOutput() {
        // A command that cannot start gives an empty string rather than an exception.
        assertEquals("", ShellExecutor.execute(new String[] {"no-such-command-here"}));
    }

    @Test
    public void rowReadsMemoryForSystemOwnersAndSkipsShortLines() throws Exception {
        ProcessTable.hasPcyColumn = true;
        String self = String.valueOf(ProcessHandle.current().pid());
        // With a PCY column the name is the last field. Memory is read only when the owner is
        // system, so the same line owned by root gives a null memory.
        ProcessRow system = new ProcessRow(self + " 1% S 20 900000K 90000K fg system java");
        assertEquals("java", system.processName);
        assertTrue(system.memory, system.memory.matches("\\d+\\.\\dMB"));
        assertNull(new ProcessRow(self + " 1% S 20 900000K 90000K fg root java").memory);
        // top leaves PCY blank for some processes; statm counts 4 KB pages. The wait lets the
        // worker's bash become sleep.
        Thread.sleep(500);
        String sleeper = String.valueOf(worker.pid());
        String[] statm = Files.readString(Paths.get("/proc/" + sleeper + "/statm")).trim().split(" ");
        ProcessRow blankPcy = new ProcessRow(sleeper + " 0% S 1 100K 50K system sleep");
        assertEquals("sleep", blankPcy.processName);
        // For the worker, memory is field 5 of statm in 4 KB pages. For example, 100 pages give
        // 100*4/1024 = 0.390625, shown as 0.4MB.
        assertEquals(new DecimalFormat("0.0").format(Long.parseLong(statm[5]) * 4 / 1024.0) + "MB",
                blankPcy.memory);
        ProcessTable.hasPcyColumn = false;
        // Without a PCY column, a line of seven fields still ends in the name, and a line too
        // short for every column leaves cpu null.
        assertEquals("sh", new ProcessRow("12 0% S 1 100K 50K app_3 sh").processName);
        assertNull(new ProcessRow("12 0% S 1 100K").cpu);
    }
}
