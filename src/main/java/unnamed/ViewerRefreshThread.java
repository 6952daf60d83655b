/*
 * Worker thread that reloads the viewer's process list and, when process info is enabled, builds a
 * fresh ProcessTable with the viewer as its listener and refreshes it through top. The listener is
 * set before refresh because refresh calls it once, at its end.
 */
package unnamed;

import com.renrera.taskcleaner.ApplicationViewer;

public class ViewerRefreshThread extends Thread {
    /**
     * 关联的界面
     */
    final ApplicationViewer viewer;
    
    public ViewerRefreshThread(ApplicationViewer viewer) {
        super();
        this.viewer = viewer;
    }

    public void run() {

        ApplicationViewer.refreshProcesses(viewer);

        if(ApplicationViewer.isProcessInfoEnabled(viewer)) {
            ApplicationViewer.setProcessTable(viewer, new ProcessTable());
            ApplicationViewer.getProcessTable(viewer).setListener(viewer); //set the listener for callback.
            ApplicationViewer.getProcessTable(viewer).refresh();
        }
    }
}
