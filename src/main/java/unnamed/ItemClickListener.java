/*
 * Item click handler that shows the task dialog for the tapped entry of the viewer's process list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrera.taskcleaner.ApplicationViewer;

public class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    public ItemClickListener(ApplicationViewer viewer) {
        this.viewer = viewer;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Positions at or past processes.size() are ignored, and no dialog is shown once the
        // viewer is finishing.
        if(viewer.processes.size() > position){
            TaskItem item = (TaskItem) viewer.processes.get(position);
            if (!viewer.isFinishing()) {
                TaskDialogs.createTaskDialog(viewer, item).show();
            }
        }
    }

}
