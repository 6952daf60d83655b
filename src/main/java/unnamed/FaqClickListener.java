/*
 * Dialog button handler that starts FAQActivity with the viewer as the Intent's context; the
 * dialog and the button index passed in are not used.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.FAQActivity;

public class FaqClickListener implements DialogInterface.OnClickListener {
    
    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    public FaqClickListener(final ApplicationViewer viewer) {
        this.viewer = viewer;
    }

    public void onClick(DialogInterface dia, int which) {

        Intent intent = new Intent(viewer, FAQActivity.class);
        viewer.startActivity(intent);
    }

}
