package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renrera.taskcleaner.ApplicationViewer;

public class MarketSearchListener implements View.OnClickListener {
    
    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    /**
     * 对话框
     */
    final AlertDialog dialog;
    
    public MarketSearchListener(final ApplicationViewer viewer, final AlertDialog dialog) {
        this.viewer = viewer;
        this.dialog = dialog;
    }

    public void onClick(View v) {

        // The pub: prefix followed by the quoted name restricts the search to apps from that
        // publisher.
        Uri uri = Uri.parse("market://search?q=pub:\"Example Publisher\"");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        viewer.startActivity(it);
        // Dismiss runs only after startActivity returns, so if the launch throws, the dialog stays
        // open.
        dialog.dismiss();
    }

}
