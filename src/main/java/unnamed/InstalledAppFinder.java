/*
 * Finds the installed application whose process name matches a given running process. The
 * installed-app list is fetched from PackageManager on the first lookup and reused for every later
 * lookup on the same instance. Apps installed after that first fetch are therefore not seen.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class InstalledAppFinder {
	PackageManager packageManager = null;
	private List installedApps;
	public InstalledAppFinder(PackageManager packageManager) {
		this.packageManager = packageManager;
	}
	@SuppressWarnings("unchecked")
	public ApplicationInfo findByProcessName(String processName) {
		// A null process name, or no matching app, yields null.
		if (processName != null) {
			if (installedApps == null) {
				installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			}
			// This is a linear scan, and the first app whose processName equals the argument wins.
			for (Iterator iterator = installedApps.iterator(); iterator.hasNext();) {
				ApplicationInfo appInfo = (ApplicationInfo) iterator.next();
				if (processName.equals(appInfo.processName))
					return appInfo;
			}
		}
		return null;
	}
}
