/*
 * Gathers package and process helpers for the task cleaner: memory reporting, killing a package,
 * deciding which packages count as system or killable, opening an app's settings screen and
 * stopping the app's own services. init has to run first. It caches the ActivityManager and sets
 * killBackgroundSupported from the platform SDK level. That flag then chooses between
 * killBackgroundProcesses, called by reflection, and restartPackage, and also chooses the settings
 * extra key. Three fixed package lists built in the static block drive isSystemProcess and
 * isKillable.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.renrera.taskcleaner.AutoKillService;
import com.renrera.taskcleaner.ScreenOffService;
import com.renrera.taskcleaner.task.Preferences;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
	/**
	 * Stays false until init runs, so before then every kill takes the restartPackage path.
	 */
	public static boolean killBackgroundSupported = false;

	public static String getAvailableMemory(ActivityManager activityManager) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		// availMem is a byte count, which SizeFormatter turns into display text.
		return SizeFormatter.formatSize(memoryInfo.availMem);
	}

	/**
	 * Takes the manager as a parameter, so unlike killPackage it does not depend on init's cached
	 * manager, though it still reads the flag that init sets.
	 */
	public static void killProcess(ActivityManager am, String packageName) {
		if (killBackgroundSupported) {
			try {
				// The method is called by reflection so this class still loads where it is absent.
				// invokeMethod finds it by the argument's runtime class, String, and any failure
				// is only printed to stderr.
				ReflectionUtil.invokeMethod(am, "killBackgroundProcesses", new Object[] { packageName });
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		} else {
			am.restartPackage(packageName);
		}
	}

	/**
	 * A process counts as system in isSystemProcess when any of its packages appears in this list.
	 */
	public static final List systemPackages = new ArrayList(8);
	/**
	 * Packages under the platform prefixes that isKillable leaves alone.
	 */
	public static final List keepPackages;
	/**
	 * Packages under that vendor prefix that isKillable leaves alone; all other packages under the
	 * prefix are reported as killable.
	 */
	public static final List htcKeepPackages;
	static {
		// system package
		systemPackages.add("android");
		systemPackages.add("com.android.phone");
		systemPackages.add("com.android.providers.telephony");
		systemPackages.add("com.android.providers.subscribedfeeds");
		systemPackages.add("com.google.android.providers.enhancedgooglesearch");
		systemPackages.add("com.android.inputmethod.latin");
		systemPackages.add("com.motorola.android.vvm");
		systemPackages.add("com.motorola.thumbnailservice");
		systemPackages.add("com.motorola.hiddenmenu");
		systemPackages.add("com.motorola.usb"); 
		keepPackages = new ArrayList(16);
		keepPackages.add("com.android.browser");
		keepPackages.add("com.android.mms");
		keepPackages.add("com.android.vending");
		keepPackages.add("com.android.email");
		keepPackages.add("com.android.camera");
		keepPackages.add("com.android.music");
		keepPackages.add("com.android.calendar");
		keepPackages.add("com.android.voicedialer");
		keepPackages.add("com.android.bugreport");
		keepPackages.add("com.android.calculator2");
		keepPackages.add("com.android.packageinstaller");
		keepPackages.add("com.google.android.gm");
		keepPackages.add("com.google.android.talk");
		keepPackages.add("com.google.android.youtube");
		keepPackages.add("com.google.android.stardroid");
		keepPackages.add("com.google.android.partnersetup");
		
		//for HTC's application packages
		htcKeepPackages = new ArrayList(16);
		htcKeepPackages.add("com.htc.fm");
		htcKeepPackages.add("com.htc.htctwitter");
		htcKeepPackages.add("com.htc.friendstream");
		htcKeepPackages.add("com.htc.socialnetwork.facebook");
		htcKeepPackages.add("com.htc.android.htcsetupwizard");
		htcKeepPackages.add("com.htc.android.footprints");
		htcKeepPackages.add("com.htc.socialnetwork.plurk");
		htcKeepPackages.add("com.htc.socialnetwork.flickr");
		htcKeepPackages.add("com.htc.android.mail");
		htcKeepPackages.add("com.htc.calendar");
		htcKeepPackages.add("com.htc.soundrecorder");
		htcKeepPackages.add("com.htc.teeter");
		htcKeepPackages.add("com.htc.album");
		htcKeepPackages.add("com.htc.music");
		htcKeepPackages.add("com.htc.newsreader");
		htcKeepPackages.add("com.htc.pdfreader");
	}

	private static ActivityManager activityManager = null;

	public static void init(Context context) {
		// Only the first call does any work; later calls, with any context, keep the cached
		// manager and flag.
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			try {
				// SDK levels above 7 select killBackgroundProcesses. If SDK is not a plain number,
				// a string comparison against "7" decides instead.
				killBackgroundSupported = Integer.parseInt(Build.VERSION.SDK) > 7;
			} catch (Exception e) {
				killBackgroundSupported = Build.VERSION.SDK.compareTo("7") > 0;
			}
		}
	}

	public static void openAppSettings(Context context, String pkgName) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		// The settings screen reads the package under a different extra key depending on the same
		// SDK flag.
		if(PackageUtil.killBackgroundSupported )
			intent.putExtra("pkg", pkgName);
		else
			intent.putExtra("com.android.settings.ApplicationPkgName", pkgName);
		context.startActivity(intent);
	}
	
	/**
	 * Same logic as killProcess but uses the manager cached by init, so init must have run first
	 * or the call throws NullPointerException.
	 */
	public static void killPackage(String packageName) {
		if (killBackgroundSupported) {
			try {
				ReflectionUtil.invokeMethod(activityManager, "killBackgroundProcesses", new Object[] {packageName});
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		} else {
			activityManager.restartPackage(packageName);
		}
	}
	
	public static boolean isSystemProcess(ActivityManager.RunningAppProcessInfo info){
		// A process with no package list is logged and treated as non-system.
		if(info.pkgList != null && info.pkgList.length != 0){
			for( String pkg : info.pkgList ) {
				// A single listed package is enough to mark the whole process as system.
				if(systemPackages.contains(pkg))
					return true;
			}
		} else {
			Log.v("PackageUtil", "process:" + info.processName + "has no pkg");
		} 

		return false;
	}
	
	/**
	 * Stops both background services and the notification only on the newer path, then kills this
	 * app's own package. Any exception is swallowed, so callers never see a failure.
	 */
	public static void stopBackgroundServices(Context context) {
		try {
			// 停止后台服务
			if (killBackgroundSupported) {
				context.stopService(new Intent(context, ScreenOffService.class));
				context.stopService(new Intent(context, AutoKillService.class));
				Preferences.cancelNotification(context);
			}

			killPackage(context.getPackageName());
		} catch (Exception e) {
		}
	}

	public static boolean isKillable(String pkgName) {
		// Platform packages are killable unless they appear in keepPackages. For example,
		// com.android.music is listed and stays, while com.android.alarmclock is not listed and is
		// killable. Packages under the excluded apps sub-prefix fall through to false.
		if (pkgName.startsWith("com.android.")
				|| (pkgName.startsWith("com.google.android.") && !pkgName.startsWith("com.google.android.apps."))) {
			if (!keepPackages.contains(pkgName))
				return true;
		} else if(pkgName.startsWith("com.htc.") && !htcKeepPackages.contains(pkgName)) {
			// return true if htc's and need to clean
			return true;
		} else if (pkgName.startsWith("com.motorola.") || pkgName.startsWith("com.samsung.")){
			// return true if motorola or samsung
			return true;
		}
		// Everything else, including ordinary third-party packages, is reported as not killable.
		return false;
	}
	
	public static List getRunningProcesses(Context context) {
		// The manager is fetched lazily here too, so this works even before init.
		if (activityManager == null) {
			activityManager  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager.getRunningAppProcesses();
	}

}
