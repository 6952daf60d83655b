/*
 * Static helpers that turn sizes into short text with one decimal place. formatSize takes bytes
 * and picks a bytes, KB or MB suffix, while formatKbAsMb takes a KB count as text and yields MB.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * 尺寸格式化工具类
 */
public final class SizeFormatter {
    
    /**
     * BYTE --> KB
     */
    private static final int KB = 1024;
    
    /**
     * KB --> MB
     */
    private static final int MB = KB * KB;
    
    /**
     * 保留一位小数
     */
    private static final DecimalFormat format = new DecimalFormat("0.0");
    
    private static int reserved = 93;
    
    /**
     * 格式化尺寸
     * 
     * @param size size in byte
     * @return 格式化后的大小
     */
    public static final String formatSize(final long size) {
        final String result;
        // The boundaries are inclusive: 1024 gives "1024bytes", 1025 gives "1.0KB" and 1048576
        // gives "1024.0KB".
        if (size <= KB) {
            result = String.valueOf(size) + "bytes";
        } else if (size <= MB) {
            result = format.format(((double)size / KB)) + "KB";
        } else { 
            result = format.format(((double)size / MB)) + "MB";
        }
        return result;
    }
    
    /**
     * 格式化内存值
     * 
     * @param size kb 大小；
     * @return 格式化后的文本
     */
    public static final String formatKbAsMb(final String size) {
        String result = "unknown";
        try {
            // Any parse failure, including null or "unknown", leaves the result as "unknown";
            // "2048" gives "2.0MB".
            result = format.format(Double.parseDouble(size) / KB) + "MB";
        } catch (final Exception e) {}
        return result;
    }
}
