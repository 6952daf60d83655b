package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * top命令输出中一个进程的数据行
 */
public class ProcessRow {
    
    /** 进程pid */
    String pid = null;
    
    /** cpu各项数据 */
    public String cpu;
    
    /** 虚拟内存 */
    String vsize;
    
    /** 进程的所有者 */
    String user;
    
    /** 进程名 */
    String processName;
    
    /** 进程占用的常用内存 */
    public String memory;
    
    /**
     * 解析top命令输出的一行，列数不足8时不解析
     */
    public ProcessRow(final String line) {
        if(line == null) {
            return;
        }

        // Split on runs of whitespace: 0 is pid, 1 cpu, 5 vsize. User and name sit at 6 and 7, or
        // at 7 and 8 when a PCY column is present and the row fills it (top leaves it blank for
        // some processes).
        final String[] cols = line.trim().split("[\\s]+"); //SPACE
        // With fewer than 8 columns, every field stays null.
        if(cols.length < 8) {
            return;
        }

        this.pid = cols[0];
        this.cpu = cols[1];
        this.vsize = cols[5];

        if (ProcessTable.hasPcyColumn && cols.length > 8) {
            this.user = cols[7];
            this.processName = cols[8];
        } else { // 没有 PCY列
            this.user = cols[6];
            this.processName = cols[7];
        }

        // Memory is read only for system or app_ owners. Other rows keep memory null.
        if (isSystemApp()) {
            final String memString = readMemoryKb(pid);
            this.memory = SizeFormatter.formatKbAsMb(memString);
        }
    }

    /**
     * 通过linux虚拟文件系统获取指定进程的内存占用信息
     * 
     * @param pid 目标进程的ID
     * @return /proc/pid/statm 第一行的第6个字段（页数）换算成的KB数，读取失败时返回unknown
     */
    private String readMemoryKb(final String pid) {
        BufferedReader br = null;
        FileReader fr = null;
        final StringBuilder path = new StringBuilder();
        
        path.append("/proc/").append(pid).append("/statm");
        
        try {
            fr = new FileReader(path.toString());
            
            br = new BufferedReader(fr, 64);
            
            final String row = br.readLine();
            // Takes the sixth space-separated field of the first line, which counts Android's 4 KB
            // pages, and turns it into KB. formatKbAsMb then divides by 1024, so 128 pages give
            // "0.5MB". An IOException gives "unknown", which is shown as is.
            return String.valueOf(Long.parseLong(row.split(" ")[5]) * 4);
        } catch (final IOException e) {
            return "unknown";
        } finally {
            if (br != null) {
                try {
                    // Closing the BufferedReader also closes the FileReader, so the second close
                    // has no effect.
                    br.close();
                } catch (final IOException e) {
                    //Just ignore.
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (final IOException e) {
                    //Just ignore.
                }
            }
        }
    }

    /**
     * 判断该进程的所有者是否为system或以app_开头的用户
     *
     * @return true:是
     *      false:否则
     */
    public boolean isSystemApp() {
        return user.equals("system") || user.startsWith("app_");
    }

    public String toString() {

        return "PsRow ( " + super.toString() + ";pid = " + pid + ";cpu = " + cpu + ";pName = "
                + processName + ";user = " + user + ";mem = " + memory + " )";
    }
}
