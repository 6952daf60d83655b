/*
 * Binder that only holds a reference to its WidgetKillService; it adds no methods of its own.
 */
package unnamed;

import android.os.Binder;

import com.renrera.taskcleaner.WidgetKillService;

public class WidgetKillBinder extends Binder {
    
    /**
     * 所属服务
     */
    final WidgetKillService service;
    
    public WidgetKillBinder(WidgetKillService service) {
        this.service = service;
    }

}
