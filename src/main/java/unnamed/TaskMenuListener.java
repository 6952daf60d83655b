/*
 * Acts on the tap menu for a task row by menu index: switching to the app, ending it, opening its
 * settings or uninstalling it. Index 0 does nothing here. When starting an activity throws, the
 * exception message is shown as a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.R;

final class TaskMenuListener implements DialogInterface.OnClickListener {
	final TaskItem target;
	final ApplicationViewer viewer;

	TaskMenuListener(TaskItem target, ApplicationViewer viewer) {
		this.target = target;
		this.viewer = viewer;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 1:
			// 切换
			if (!target.getPackageName().equals(viewer.getPackageName())) {
				Intent launchIntent = target.getLaunchIntent();
				if (launchIntent != null) {
					try {
						viewer.startActivity(launchIntent);
					} catch (Exception e) {
						Toast.makeText(viewer, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(viewer, R.string.message_switch_fail, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 2:
			// 结束
			String packageName = target.getPackageName();
			// On the newer path nothing is killed here; the app's settings screen is opened
			// instead.
			if (PackageUtil.killBackgroundSupported) {
				PackageUtil.openAppSettings(viewer, packageName);
			} else {
				// This one package shows dialog 1 instead of being killed.
				if( "com.android.mms".equals(packageName) ) {
					viewer.showDialog(1);
				} else {
					PackageUtil.killPackage(packageName);
					// The row and memory text are updated only for other packages, so killing this
					// app's own package leaves its row in place.
					if (!target.getPackageName().equals(viewer.getPackageName())) {
						viewer.removeProcess(target);
						viewer.updateMemoryText();
					}
				}
			}
			break;
		case 3:
			// 详细
			PackageUtil.openAppSettings(viewer, target.getPackageName());
			break;
		case 4:
			// 卸载
			Uri packageUri = Uri.fromParts("package", target.getPackageName(), null);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			try {
				viewer.startActivity(uninstallIntent);
			} catch (Exception e) {
				Toast.makeText(viewer, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
