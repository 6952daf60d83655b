/*
 * Acts on the long-press menu for a task row by menu index. It adds the package to or removes it
 * from the ignore list, saves or removes its auto-kill rule, or opens the auto-kill screen. It
 * then updates the viewer's row to match.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.task.AutoKill;
import com.renrera.taskcleaner.task.IgnoreList;

final class TaskLongPressListener implements DialogInterface.OnClickListener {
	final TaskItem target;
	final ApplicationViewer viewer;

	TaskLongPressListener(TaskItem target, ApplicationViewer viewer) {
		this.target = target;
		this.viewer = viewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The package name is read before the switch, so getPackageName must succeed even for the
		// entry that only opens a screen.
		String packageName = target.getPackageName();
		switch (which) {
		case 0:
			// 添加到忽略列表并取消自动清除
			IgnoreList.addItem(target.getLabel(), packageName);
			AutoKill.removeRule(packageName);
			// When ignored items are shown, the row is only marked; otherwise it is removed from
			// the list.
			if (viewer.includeIgnored)
				viewer.setIgnored(target);
			else
				viewer.removeProcess(target);
			break;
		case 1:
			// 取消忽略操作
			IgnoreList.removeItem(packageName);
			viewer.clearIgnored(target);
			break;
		case 2:
			// 保存到自动清除表
			AutoKill.rememberProcess(target);
			viewer.setAutoKill(target);
			break;
		case 3:
			// 取消自动清除并移除项目
			AutoKill.removeRule(packageName);
			viewer.clearAutoKill(target);
			break;
		case 4:
			// 查看自动清除列表
			Intent intent = new Intent(viewer, AutoKill.class);
			viewer.startActivity(intent);
			break;
		}
	}
}
