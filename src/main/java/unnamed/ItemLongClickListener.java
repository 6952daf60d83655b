/*
 * Long-press handler that opens the long-press dialog for the pressed entry of the viewer's
 * process list. It applies the same bounds check and finishing check as the plain item click.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrera.taskcleaner.ApplicationViewer;

public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    public ItemLongClickListener(ApplicationViewer viewer) {
        this.viewer = viewer;
    }

    public boolean onItemLongClick(final AdapterView parent, final View view, final int position,
                                   final long id) {

        // A position at or past processes.size() shows nothing, yet the method still returns true.
        if (viewer.processes.size() > position) {
            TaskItem item = (TaskItem) viewer.processes.get(position);
            if (!viewer.isFinishing()) {
                TaskDialogs.createLongPressDialog(viewer, item).show();
            }
        }
        
        // The long press is consumed, so no item click follows it when the finger lifts.
        return true;
    }

}
