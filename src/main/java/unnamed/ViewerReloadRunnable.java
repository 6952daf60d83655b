package unnamed;

import com.renrera.taskcleaner.ApplicationViewer;

/**
 * Wraps startRefresh so it can be posted or scheduled as a Runnable.
 */
public class ViewerReloadRunnable implements Runnable {

    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    public ViewerReloadRunnable(final ApplicationViewer viewer) {
        this.viewer = viewer;
    }

    public void run() {
        viewer.startRefresh();
    }

}
