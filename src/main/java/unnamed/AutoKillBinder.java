/*
 * Binder that only holds a reference to its AutoKillService; it adds no methods of its own.
 */
package unnamed;

import android.os.Binder;

import com.renrera.taskcleaner.AutoKillService;

public class AutoKillBinder extends Binder {

    /**
     * 所属服务
     */
    final AutoKillService service;
    
    public AutoKillBinder(AutoKillService service) {
        this.service = service;
    }

}
