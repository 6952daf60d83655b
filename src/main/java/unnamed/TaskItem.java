/*
 * Wraps one running process for the task list and resolves it step by step to its installed app,
 * package info, label and launch intent. Each load method fills its field only while it is null.
 * loadPackageInfo does nothing until loadApplicationInfo has found the app, and isResolved reports
 * whether process, app and package info are all present. The label and launch intent are computed
 * on first request and cached.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class TaskItem implements Comparable  {

	public TaskItem(Context context, ActivityManager.RunningAppProcessInfo processInfo) {
		this.processInfo = processInfo;
		packageManager = context.getApplicationContext().getPackageManager();
	}
	
	public int compareByLabel(TaskItem another) {
		// Orders by lower-cased label, so "alarm" sorts before "Browser". A null other item makes
		// this one sort first.
		return another != null ? getLabel().toLowerCase().compareTo(another.getLabel().toLowerCase()) : -1;
	}
	
	public ProcessRow getAppTask() {
		return appTask;
	}

	public void loadApplicationInfo(InstalledAppFinder appFinder) {
		// If the lookup finds nothing, appInfo stays null and the next call tries again.
		if (appInfo == null) {
			appInfo = appFinder.findByProcessName(processInfo.processName);
		}
	}

	public void loadAppTask(ProcessTable tp) {
		if (appTask == null)
			appTask = tp.getRow(processInfo.processName);
	}

	public ApplicationInfo getApplicationInfo() {
		return appInfo;
	}

	public ActivityManager.RunningAppProcessInfo getProcessInfo() {
		return processInfo;
	}

	public int compareTo(Object o) {
		return compareByLabel((TaskItem) o);
	}

	public void loadPackageInfo() {
		// Does nothing until appInfo is known; a package that is no longer installed leaves
		// packageInfo null.
		if (packageInfo == null && appInfo != null)
			packageInfo = TaskDialogs.getPackageInfoOrNull(packageManager, appInfo.packageName);
	}

	public boolean isResolved() {
		return processInfo != null && appInfo != null && packageInfo != null;
	}
	
	public String getPackageName() {
		// Throws NullPointerException if the app was never resolved.
		return appInfo.packageName;
	}
	
	public Intent getLaunchIntent() {
		// Only a found intent is cached; when every strategy fails, later calls try again.
		if (launchIntent != null)
			return launchIntent;
		
		launchIntent = null;
		try {
			// Tries the package's own launch intent first, then the only activity if there is
			// exactly one, then LaunchIntentFinder. Whichever succeeds gets the bring-to-front
			// flag.
			launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
			if (launchIntent != null) {
				// cloneFilter copies only action, data, type, component and categories, so extras
				// and flags are dropped before the bring-to-front flag is added.
				launchIntent = launchIntent.cloneFilter();
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				return launchIntent;
			}
	
			if (packageInfo.activities.length == 1) {
				launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				launchIntent.setClassName(packageInfo.packageName, packageInfo.activities[0].name);
				return launchIntent;
			}
	
			launchIntent = LaunchIntentFinder.findLaunchIntent(packageInfo.packageName, packageManager);
			if (launchIntent != null) {
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				return launchIntent;
			}
		} catch (Throwable e) {
			Log.e("DetailProc", "getLaunchIntentForPackage error!");
		}
		
		return null;
	}

	public String getLabel() {
		if (label == null) {
			// A null label becomes an empty string and is cached like any other.
			CharSequence csLabel = appInfo.loadLabel(packageManager);
			label = csLabel != null ? csLabel.toString() : "";
		}
		return label;
	}
	
	private ProcessRow appTask = null;
	private ApplicationInfo appInfo = null;
	private PackageInfo packageInfo = null;
	private ActivityManager.RunningAppProcessInfo processInfo = null;
	private PackageManager packageManager;
	private String label = null;
	private Intent launchIntent = null;
	
	/**
	 * Public flags that the list screen sets and reads directly.
	 */
	public boolean selected = false;
	public boolean ignored = false;
	public boolean signatured = false;
}
