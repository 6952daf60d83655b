/*
 * Holds one parsed ProcessRow per process name, filled on each refresh by running top -n 1 once
 * through ShellExecutor. Lines before the header that starts with PID are skipped. The header sets
 * the static hasPcyColumn flag that ProcessRow reads to pick its columns, so it is parsed before
 * any row. The listener, if set, is called on the refreshing thread.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程信息表，通过top命令填充数据，
 * 由调用者设置监听器，数据更新后通知监听器
 * 
 */
public class ProcessTable {
    /**
     * Static, so it is shared by every table; each refresh overwrites it.
     */
    static boolean hasPcyColumn = false;

    private Map rows = new HashMap();

    TableListener listener;

    public synchronized ProcessRow getRow(String processName) {

        return (ProcessRow) rows.get(processName);
    }

    public synchronized void refresh() {
        final String[] lines = ShellExecutor.execute(new String[]{"top", "-n", "1"}).split("\n");

        boolean headerFound = false;

        // The map is emptied first, so a process missing from this run disappears.
        rows.clear();
        for (String line : lines) {
            if (!headerFound && line.trim().startsWith("PID")) {
                headerFound = true;
                // 判断是否有 PCY 列
                if (line.trim().contains(" PCY ")) {
                    hasPcyColumn = true;
                } else {
                    hasPcyColumn = false;
                }

            } else if (headerFound) {
    
                final ProcessRow row = new ProcessRow(line);
                // A row with fewer than 8 columns has a null name, and a later row with a name
                // already in the map replaces the earlier one.
                rows.put(row.processName, row);
            }
        }

        if (this.listener != null) {
            listener.onTableUpdated();
        }
    }

    public void setListener(TableListener listener) {
        this.listener = listener;
    }
}
