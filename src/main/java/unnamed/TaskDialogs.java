/*
 * Builds the dialogs used on the task list and auto-kill screens, wiring each to its click
 * listener: a task menu, a long-press menu and an interval picker. Also offers a package lookup
 * that returns null instead of throwing when the package is not installed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.R;
import com.renrera.taskcleaner.task.AutoKill;

public class TaskDialogs {
	public static Dialog createTaskDialog(ApplicationViewer viewer, TaskItem taskItem) {
		return new AlertDialog.Builder(viewer).setTitle(taskItem.getLabel()).setItems(
				R.array.menu_task_operation, new TaskMenuListener(taskItem, viewer)).create();
	}

	/**
	 * Maps minutes to a picker row, the inverse of AutoKillTypeListener: 1, 5, 10, 30 and 60 go to
	 * rows 1 to 5. Screen Off has 0 minutes and falls to the default case, which returns 0, its
	 * own row.
	 */
	private static int indexForInterval(int minutes) {
		switch (minutes) {
		case 1:
			return 1;
		case 5:
			return 2;
		case 10:
			return 3;
		case 30:
			return 4;
		case 60:
			return 5;
		default:
			return minutes;
		}
	}

	public static Dialog createAutoKillDialog(AutoKill autoKill, AutoKillRule autoKillRule) {
		// The rule's current interval is preselected, and the listener saves the choice back to
		// the same rule.
		return new AlertDialog.Builder(autoKill).setTitle(autoKillRule.label).setSingleChoiceItems(R.array.auto_kill_type,
				indexForInterval(autoKillRule.getIntervalMinutes()), new AutoKillTypeListener(autoKillRule, autoKill)).create();
	}

	public static PackageInfo getPackageInfoOrNull(PackageManager packageManager, String packageName) {
		try {
			// GET_ACTIVITIES fills in the activity list that TaskItem.getLaunchIntent reads.
			return packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static Dialog createLongPressDialog(ApplicationViewer viewer, TaskItem taskItem) {
		return new AlertDialog.Builder(viewer).setTitle(taskItem.getLabel()).setItems(
				R.array.menu_task_longpress_operation, new TaskLongPressListener(taskItem, viewer)).create();
	}
}
