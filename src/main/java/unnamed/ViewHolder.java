package unnamed;

import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 运行程序列表项的视图持有者，用于保存列表项内的相关视图
 */
public class ViewHolder {
    /** 程序图标的图片视图 */
    ImageView icon;
    /** 程序名称的文本视图 */
    TextView name;
    /** 程序占用cpu的文本视图 */
    TextView cpu;
    /** 程序占用内存的文本视图 */
    TextView memory;
    /** 标识当前程序已被忽略的文本视图 */
    TextView ignoredLabel;
    /** 
     * 1. 标识当前程序的选中状态；
     * 2. 可经由点击触发事件监听，并设置程序的选中状态
     */
    CheckedTextView checkBox;
    /** 包含字段cpu，memory的布局容器 */
    ViewGroup infoLayout;
}
