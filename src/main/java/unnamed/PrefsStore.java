/*
 * Wraps three SharedPreferences files: the app's default settings, the ignore list and the
 * auto-kill rules, with the latter two keyed by package name. The handles are static and set by
 * init. init must run before any method except getDefaultPrefs and startServicesIfEnabled, since
 * the rest use the fields directly. Every write is committed at once, and each getter pairs its
 * setting key with the default used when the setting is unset.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrera.taskcleaner.task.Preferences;

import java.util.Map;

public class PrefsStore {
	/**
	 * Handle for the default settings file; getDefaultPrefs also opens it lazily.
	 */
	private static SharedPreferences defaultPrefs = null;

	private static SharedPreferences ignorePrefs = null;
	private static SharedPreferences autoKillPrefs = null;

	public static void removeIgnored(String pkgName) {
		// Removing a package that is not stored leaves the file unchanged.
		ignorePrefs.edit().remove(pkgName).commit();
	}

	/**
	 * Each handle is opened only if it is still null, so repeated calls keep the first handles.
	 */
	public static void init(Context context) {
		// 存储默认数据
		if (defaultPrefs == null)
			defaultPrefs = context.getSharedPreferences("com.renrera.taskcleaner_preferences", Context.MODE_PRIVATE);
		// 存储忽略表数据
		if (ignorePrefs == null)
			ignorePrefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
		// 存储自动清除数据
		if (autoKillPrefs == null)
			autoKillPrefs = context.getSharedPreferences("autokill", Context.MODE_PRIVATE);

	}

	public static void addIgnored(String label, String pkgName) {
		// Stored as package name mapped to label, so adding the same package again replaces its
		// label.
		ignorePrefs.edit().putString(pkgName, label).commit();
	}

	public static void setSelectAll(boolean selectall) {
		defaultPrefs.edit().putBoolean("select_all", selectall).commit();
	}
	
	public static SharedPreferences getDefaultPrefs(Context context) {
		if (defaultPrefs == null)
			defaultPrefs = context.getSharedPreferences("com.renrera.taskcleaner_preferences", Context.MODE_PRIVATE);
		return defaultPrefs;
	}
	
	public static void clearAutoKill() {
		// Removes every auto-kill entry in a single commit.
		autoKillPrefs.edit().clear().commit();
	}

	//----- Auto kill prefs-------------
	public static void removeAutoKill(String pkgName) {
		autoKillPrefs.edit().remove(pkgName).commit();
	}

	public static void addAutoKill(String label, String pkgName) {
		// Keyed by package, so a second add for the same package overwrites the first.
		autoKillPrefs.edit().putString(pkgName, label).commit();
	}
	
	public static String getAutoKillValue(String pkgName) {
		// Returns an empty string, not null, when the package has no entry.
		return autoKillPrefs.getString(pkgName, "");
	}
	
	public static Map getAutoKillAll() {
		return autoKillPrefs.getAll();
	}	
	//----------------------------------
	
	public static void showNotificationIfEnabled(Context context) {
		// The notification defaults to on when the user has never set it.
		if( defaultPrefs.getBoolean("notification_bar_preference", true) )
			Preferences.showNotification(context, 1, false);
	}

	/**
	 * Uses getDefaultPrefs so it works even if init has not run. Each enabled service is started
	 * by broadcasting its action rather than by starting the service directly.
	 */
	public static void startServicesIfEnabled(Context context) {
		// 启动自动清除服务
		if (getDefaultPrefs(context).getBoolean("autokill_service_start", false)) {
			context.sendBroadcast(new Intent("com.renrera.taskcleaner.action.START_AUTOKILL_SERVICE"));
		}
		
		// 启动锁屏服务
		if (getDefaultPrefs(context).getBoolean("screenoff_service_start", false)) {
			context.sendBroadcast(new Intent("com.renrera.taskcleaner.action.START_SCREENOFF_SERVICE"));
		}
	}
	
	public static boolean isStartupCleanEnabled() {
		return defaultPrefs.getBoolean("startup_clean_start" ,false);
	}
	
	public static boolean isSelectAllEnabled() {
		// select_all defaults to true when it has never been written.
		return defaultPrefs.getBoolean("select_all", true);
	}
	
	// display auto kill ruler notification
	public static boolean isAutoKillNotificationShown() {
		return defaultPrefs.getBoolean("autokill_notification_show", true);
	}
	
	public static boolean isInfoShown() {
		return defaultPrefs.getBoolean("info_show_preference", false);
	}
	
	public static boolean isIgnoreShown() {
		return defaultPrefs.getBoolean("ignore_show_preference", false);
	}
	
	public static boolean isSystemShown() {
		return defaultPrefs.getBoolean("system_show_preference", true);
	}
	
	public static boolean isGoServiceEnabled() {
		return defaultPrefs.getBoolean("go_service_preference", true);
	}
	
	// returns true once, then clears the first-start flag
	public static boolean checkFirstStart() {
		// Only the newer flag key is read; the older key is removed in the same commit.
		boolean firstStart = defaultPrefs.getBoolean("FirstStart164", true);
		if (firstStart) {
			SharedPreferences.Editor editor = defaultPrefs.edit();
			editor.putBoolean("FirstStart164", false);
			editor.remove("FirstStart163").commit();
		}
		// For example, the first call on a fresh store returns true and writes false, so every
		// later call returns false.
		return firstStart;
	}
	
	public static Map getIgnoreAll() {
		return ignorePrefs.getAll();
	}

}
