/*
 * Handler on the service that turns AutoKillLoop's kill notices into toasts. Message 0 carries a
 * package name in obj, and the toast shows the first comma field of that package's auto-kill
 * entry.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renrera.taskcleaner.AutoKillService;

public class KillResultHandler extends Handler {

    /**
     * 所属服务
     */
    final AutoKillService service;
    
    public KillResultHandler (AutoKillService service) {
        this.service = service;
    }

    public void handleMessage(Message msg){
        // Any what value other than 0 is ignored.
        switch(msg.what){
        case 0:
            String kv = (String) AutoKillService.getAutoKillApps(service).get(msg.obj);
            // If the package has left the auto-kill map by the time the message is handled, no
            // toast is shown.
            if(kv!=null){
                Toast.makeText(service.getApplicationContext(), " Auto kill :"+kv.split(",")[0]+" complete!", Toast.LENGTH_SHORT).show();
            }
            break;
        default:break;
        }
    }
}
