/*
 * Lists application info from the package manager: all installed apps, only user apps, or the apps
 * behind running processes. init must run first, because it fills the static fields that
 * getApplications reads; before that, getApplications hits a null package manager.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManager {
  private static ActivityManager activityManager = null;
  private static Context appContext = null;
  private static PackageManager packageManager = null;

  /**
   * Mode 3 keeps only user apps and mode 4 keeps only apps of running processes. Any other mode
   * returns the full installed list unchanged. If the package manager returns null, the result is
   * an empty list whatever the mode.
   */
  public static List getApplications(int mode) {
    // Packages that were uninstalled but kept their data are also listed.
    List applications = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    if (applications == null) {
      applications = new ArrayList();
    } else if (mode == 3) {
      // keep apps that are not system apps, or are updated system apps
      List userApps = new ArrayList();
      for (ApplicationInfo info : (List<ApplicationInfo>) applications) {
        // An updated system app has both flags set, so the first test keeps it even though
        // FLAG_SYSTEM is present.
        if (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
            || ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
          userApps.add(info);
        }
      }
      applications = userApps;
    } else if (mode == 4) {
      // apps of the currently running processes
      applications = new ArrayList();
      List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
      if ((processes != null) && (processes.size() != 0)) {
        for (ActivityManager.RunningAppProcessInfo process : processes) {
          if ((process != null) && (process.pkgList != null)) {
            int count = process.pkgList.length;
            // A process can host several packages, and each one is looked up separately. A package
            // shared by two processes is added twice, since the list is never deduplicated.
            for (int index = 0; index < count; index++) {
              ApplicationInfo applicationInfo;
              // If a package can no longer be found by its name, it is logged and skipped, and the
              // rest of the list is still built.
              try {
                applicationInfo = packageManager.getApplicationInfo(process.pkgList[index],
                    PackageManager.GET_UNINSTALLED_PACKAGES);
                if (applicationInfo == null) {
                  continue;
                }
              } catch (PackageManager.NameNotFoundException e) {
                Log.w("ApplicationManager", "Error retrieving ApplicationInfo for pkg:" + process.pkgList[index]);
                continue;
              }
              applications.add(applicationInfo);
            }
          }
        }
      }
    }
    return applications;
  }

  /**
   * The package manager is taken from the given context, not passed in separately.
   */
  public static void init(Context context, ActivityManager manager) {
    appContext = context;
    activityManager = manager;
    packageManager = context.getPackageManager();
  }
}
