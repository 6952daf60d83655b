/*
 * Dialog button handler that kills the com.android.mms package and then asks the viewer to
 * refresh, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrera.taskcleaner.ApplicationViewer;

public class ClearMmsListener implements DialogInterface.OnClickListener {
    
    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    public ClearMmsListener(ApplicationViewer viewer) {
        this.viewer = viewer;
    }

    public void onClick(DialogInterface dia, int which) {

        PackageUtil.killPackage("com.android.mms");
        viewer.startRefresh();
    }

}
