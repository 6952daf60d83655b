/*
 * Unit checks on fixed inputs for PackageUtil's rules on which packages may be killed and which
 * processes count as system ones, and for SizeFormatter's size texts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager.RunningAppProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageRulesTest {

    @Test
    public void killableAreTheVendorsOwnPackagesButTheKeptOnes() {
        // Each vendor prefix is tried with one package that may be killed and one that is kept.
        // Any other vendor's package, such as com.example.notes, is never killable.
        assertTrue(PackageUtil.isKillable("com.android.settings"));
        assertFalse(PackageUtil.isKillable("com.android.email"));
        assertTrue(PackageUtil.isKillable("com.google.android.gsf"));
        assertFalse(PackageUtil.isKillable("com.google.android.apps.maps"));
        assertTrue(PackageUtil.isKillable("com.htc.weather"));
        assertFalse(PackageUtil.isKillable("com.htc.fm"));
        assertTrue(PackageUtil.isKillable("com.samsung.clock"));
        assertFalse(PackageUtil.isKillable("com.example.notes"));
    }

    @Test
    public void systemProcessHoldsASystemPackage() {
        // A process is a system one when any of its packages is "android", even if that package is
        // not listed first. A null package list gives false and does not throw.
        assertTrue(PackageUtil.isSystemProcess(new RunningAppProcessInfo("system", 1,
                new String[] {"com.example.notes", "android"})));
        assertFalse(PackageUtil.isSystemProcess(new RunningAppProcessInfo("notes", 2,
                new String[] {"com.example.notes"})));
        assertFalse(PackageUtil.isSystemProcess(new RunningAppProcessInfo("bare", 3, null)));
    }

    @Test
    public void sizesChangeUnitPastEachBound() {
        // The unit changes only above a bound. 1024 stays in bytes, and 1025 becomes 1025/1024,
        // shown as 1.0KB.
        assertEquals("1024bytes", SizeFormatter.formatSize(1024));
        assertEquals("1.0KB", SizeFormatter.formatSize(1025));
        assertEquals("1024.0KB", SizeFormatter.formatSize(1048576));
        assertEquals("1.0MB", SizeFormatter.formatSize(1048577));
        // formatKbAsMb reads kilobytes from text, so "2048" gives 2048/1024 = 2.0MB. Text that is
        // not a number comes back unchanged.
        assertEquals("2.0MB", SizeFormatter.formatKbAsMb("2048"));
        assertEquals("unknown", SizeFormatter.formatKbAsMb("unknown"));
    }
}
