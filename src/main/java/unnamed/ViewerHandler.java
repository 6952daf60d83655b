package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renrera.taskcleaner.ApplicationViewer;

/**
 * Runs on the viewer's thread. Case 0 builds a fresh adapter from processes and closes the loading
 * dialog; case 1 stores the ProcessTable carried in msg.obj.
 */
public class ViewerHandler extends Handler {
	final ApplicationViewer viewer;
	public ViewerHandler(ApplicationViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 显示数据
			viewer.updateMemoryText();
			ApplicationViewer.setTaskAdapter(viewer, new TaskListAdapter(viewer, viewer.processes));
			viewer.listView.setAdapter(ApplicationViewer.getTaskAdapter(viewer));
			if (viewer.progressDialog != null && viewer.progressDialog.isShowing())
				viewer.dismissDialog(2); // loading dialog
			break;
		case 1: // 载入任务详细信息 
			ApplicationViewer.setLastProcessTable((ProcessTable)msg.obj);
			// Relies on an adapter already being set, as case 0 does.
			ApplicationViewer.getTaskAdapter(viewer).notifyDataSetInvalidated();
			break;
		}
	} 
}
