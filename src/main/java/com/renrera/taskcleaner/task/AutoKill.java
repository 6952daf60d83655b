package com.renrera.taskcleaner.task;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.taskcleaner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AutoKillAdapter;
import unnamed.AutoKillRule;
import unnamed.KillResultToastTask;
import unnamed.KillSummaryToastTask;
import unnamed.PackageUtil;
import unnamed.PrefsStore;
import unnamed.TaskDialogs;
import unnamed.TaskItem;

/**
 * The auto-kill list screen, and the kills that the widget and the screen-off service run. A
 * stored rule is "label" for Screen Off, else "label,minutes".
 */
public class AutoKill extends ListActivity {

	private final List rules = new ArrayList();

	/** Killed since the last result toast, which resets it. */
	private static int killedCount = 0;

	private static int callState = TelephonyManager.CALL_STATE_IDLE;

	public static List getRules(AutoKill autoKill) {
		return autoKill.rules;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefsStore.init(this);
		setListAdapter(new AutoKillAdapter(this, this));
		refresh();
	}

	/**
	 * Rebuilds the rules from the stored values, sorted by label. The minutes follow the last
	 * comma.
	 */
	public void refresh() {
		rules.clear();
		for (Iterator it = PrefsStore.getAutoKillAll().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String value = (String) entry.getValue();
			int comma = value.lastIndexOf(',');
			AutoKillRule rule = new AutoKillRule(this);
			rule.packageName = (String) entry.getKey();
			rule.label = comma == -1 ? value : value.substring(0, comma);
			rule.interval = comma == -1 ? "Screen Off" : value.substring(comma + 1);
			rules.add(rule);
		}
		Collections.sort(rules);
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TaskDialogs.createAutoKillDialog(this, (AutoKillRule) rules.get(position)).show();
	}

	public static void saveRule(String storedValue, String packageName) {
		PrefsStore.addAutoKill(storedValue, packageName);
	}

	public static void removeRule(String packageName) {
		PrefsStore.removeAutoKill(packageName);
	}

	/**
	 * Takes the package off the ignore list and keeps it as a Screen Off rule. Commas become
	 * spaces because a comma separates the label from the interval in the stored rule.
	 */
	public static void rememberProcess(TaskItem item) {
		IgnoreList.removeItem(item.getPackageName());
		saveRule(item.getLabel().replace(",", " "), item.getPackageName());
	}

	public static void setTitleColor(Context context, TextView title, String packageName) {
		if (PrefsStore.getAutoKillValue(packageName).length() > 0)
			title.setTextColor(context.getResources().getColor(R.color.autokill));
		else
			title.setTextColor(Color.WHITE);
	}

	/**
	 * Mode 1 kills every running package not on the ignore list; mode 2 only those with a Screen
	 * Off rule. System processes and this app are never killed.
	 */
	public static void killTasks(Context context, int mode, boolean showResult) {
		Map ignored = PrefsStore.getIgnoreAll();
		for (Iterator it = PackageUtil.getRunningProcesses(context).iterator(); it.hasNext();) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) it.next();
			if (info.pkgList == null || PackageUtil.isSystemProcess(info))
				continue;
			for (String packageName : info.pkgList) {
				if (packageName.equals(context.getPackageName()))
					continue;
				String rule = PrefsStore.getAutoKillValue(packageName);
				boolean kill = mode == 1 ? !ignored.containsKey(packageName)
						: rule.length() > 0 && rule.indexOf(',') == -1;
				if (kill) {
					PackageUtil.killPackage(packageName);
					killedCount++;
				}
			}
		}
		if (showResult)
			new Handler(Looper.getMainLooper()).post(new KillResultToastTask(context));
	}

	public static int getKilledCount() {
		return killedCount;
	}

	public static void setKilledCount(int count) {
		killedCount = count;
	}

	public static String getResultMessage(Context context) {
		return context.getString(R.string.message_killed, killedCount);
	}

	public static void onCallStateChanged(int state) {
		callState = state;
	}

	/**
	 * No kill while a call rings or goes on.
	 */
	public static void onScreenOff(Context context) {
		if (callState == TelephonyManager.CALL_STATE_IDLE)
			killTasks(context, 2, false);
	}

	public static void onScreenOn(Context context) {
		if (killedCount > 0 && PrefsStore.isAutoKillNotificationShown())
			new Handler(Looper.getMainLooper()).post(new KillSummaryToastTask(context));
	}
}
