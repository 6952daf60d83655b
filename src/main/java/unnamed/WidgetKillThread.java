/*
 * Thread that waits delay milliseconds, then kills tasks through AutoKill and stops its
 * WidgetKillService.
 */
package unnamed;

import com.renrera.taskcleaner.WidgetKillService;
import com.renrera.taskcleaner.task.AutoKill;

/**
 * 延时结束任务后停止所属服务的线程
 * 
 */
public class WidgetKillThread extends Thread {

    /**
     * 所属服务
     */
    final WidgetKillService service;

    /**
     * 服务运行后的首次休眠时长，单位为ms
     */
    final int delay;

    public WidgetKillThread(WidgetKillService service, int delay) {
        super();
        this.service = service;
        this.delay = delay;
    }

    public void run() {

        try {
            Thread.sleep(delay);
        } catch (final InterruptedException e) {
            // An interrupt only cuts the wait short; the kill and stopSelf below still run.
            e.printStackTrace(System.err);
        }

        AutoKill.killTasks(service, 1, true);
        service.stopSelf();
    }

}
