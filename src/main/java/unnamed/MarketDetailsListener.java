package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renrera.taskcleaner.ApplicationViewer;

public class MarketDetailsListener implements View.OnClickListener {
    
    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    /**
     * 对话框
     */
    final AlertDialog dialog;
    
    public MarketDetailsListener(final ApplicationViewer viewer, final AlertDialog dialog) {
        this.viewer = viewer;
        this.dialog = dialog;
    }

    public void onClick(View v) {

        Uri uri = Uri.parse("market://details?id=" + viewer.getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        viewer.startActivity(it);
        // Dismiss runs only after startActivity returns, so an exception there leaves the dialog
        // open.
        dialog.dismiss();
    }
}
