/*
 * Binder that only holds a reference to its ScreenOffService; it adds no methods of its own.
 */
package unnamed;

import android.os.Binder;

import com.renrera.taskcleaner.ScreenOffService;

public class ScreenOffBinder extends Binder {
    /**
     * 所属服务
     */
    final ScreenOffService service;
    
    public ScreenOffBinder(ScreenOffService service) {
        this.service = service;
    }
}
