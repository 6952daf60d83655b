/*
 * Dialog button handler that asks the viewer to remove its managed dialog with id 1, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrera.taskcleaner.ApplicationViewer;

public class RemoveDialogListener implements DialogInterface.OnClickListener {

    /**
     * 所属界面
     */
    final ApplicationViewer viewer;

    public RemoveDialogListener(final ApplicationViewer viewer) {
        this.viewer = viewer;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        viewer.removeDialog(1);
    }

}
