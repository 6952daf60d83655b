/*
 * Adapter for the running-app list that keeps each row's check state in two parallel structures.
 * checkedStates maps a position to a boolean that getView reads, and checkedPositions lists the
 * checked positions handed out by getCheckedPositions. setItems rebuilds both from the select-all
 * preference, and toggleAll flips every row against that preference and saves the new value. A
 * check-box click updates both structures for one position. Rows are recycled through ViewHolder,
 * and CPU and memory text is filled only when process info is enabled on the viewer.
 */
package unnamed;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.taskcleaner.ApplicationViewer;
import com.renrera.taskcleaner.R;
import com.renrera.taskcleaner.task.AutoKill;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 运行程序列表适配器
 */
public final class TaskListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 所属界面
     */
    final ApplicationViewer viewer;
    
    /**
     * 记录列表项视图是否被选中
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    
    /**
     * 记录被选中列表项的索引值的列表
     */
    private final Vector checkedPositions = new Vector();
    
    /**
     * 适配器内容项的集合
     */
    private List items; 
    
    /**
     * 列表项视图填充器
     */
    private LayoutInflater inflater;

    /**
     * @param viewer 所在的界面
     * @param items 要显示的列表项（即运行程序）
     */
    public TaskListAdapter(final ApplicationViewer viewer, final List items) {
        super();
        this.viewer = viewer;
        this.inflater = LayoutInflater.from(viewer);
        // setItems reads the select-all preference, so PrefsStore must already be usable when the
        // adapter is built.
        this.setItems(items);
    }
    
    /**
     * 将指定对象添加到string资源中指定id的占位符，并返回最终拼装完成的文本
     * 
     * @param id string资源的id
     * @param cs 要添加到占位符的指定对象
     * @return 拼装完成的文本
     */
    private CharSequence getStringWithArg(final int id, final CharSequence cs) {
        // getString(id, cs) fills the resource's format placeholder: a "CPU: %s" resource with
        // "12%" would give "CPU: 12%".
        return viewer.getString(id, cs);
    }
    
    /**
     * 绑定holder到指定的列表项数据
     * 
     * @param ti 列表项数据
     * @param holder  列表项的视图持有者
     */
    private void bindHolder(final TaskItem ti, final ViewHolder holder) {
        
        //显示CPU、内存等信息
        final ProcessRow row = ti.getAppTask();
        // With no ProcessRow for this item, both fields show the loading text instead of values.
        if (row == null) {
            //没有对应的进程信息时，显示数据加载中
            holder.cpu.setText(getStringWithArg(R.string.item_title_cpu, 
                    viewer.getText(R.string.memory_loading)));
            holder.memory.setText(getStringWithArg(R.string.item_title_mem,
                    viewer.getText(R.string.memory_loading)));
        } else {
            //显示信息
            holder.cpu.setText(getStringWithArg(R.string.item_title_cpu, row.cpu));
            holder.memory.setText(getStringWithArg(R.string.item_title_mem, row.memory));
        }
        
        //启用默认状态
        holder.infoLayout.setVisibility(View.VISIBLE);
        holder.memory.setVisibility(View.VISIBLE);
        holder.cpu.setVisibility(View.VISIBLE);
    }
    
    /**
     * 获取记录被选中项索引值的列表
     * 
     * @return 记录被选中项索引值的列表
     */
    public Vector getCheckedPositions() {
        return this.checkedPositions;
    }
    
    /**
     * 设置给定的数据项到列表中，如果配置为默认选择，则全选列表项
     * 
     * @param items 给定的数据项
     */
    public void setItems(final List items) {
        // The adapter keeps its own copy, so later changes to the caller's list do not shift
        // positions under the check state.
        this.items = new ArrayList(items);
        
        this.checkedPositions.clear();
        this.checkedStates.clear();
        
        final int size = items.size();
        final boolean selectAll = PrefsStore.isSelectAllEnabled();
        
        for (int i = 0; i < size; i++) {
            // With select-all on, every row not marked ignored starts checked, and with it off
            // none do. Three items with the middle one ignored give checkedPositions [0, 2] and
            // states true, false, true.
            final boolean selected = selectAll && !((TaskItem)items.get(i)).ignored;
            if (selected) {
                this.checkedPositions.add(Integer.valueOf(i));
            }
            // Every position gets an entry, true or false, in increasing order after the clear.
            this.checkedStates.append(i, selected);
        }
    }
    
    /**
     * 全选/反选列表项
     */
    public void toggleAll() {
        this.checkedPositions.clear();
        this.checkedStates.clear();
        
        boolean selectAll;
        // The new value is the opposite of the stored preference, not of the current checks. If
        // select-all was off, every row becomes checked, ignored rows included, and the preference
        // is saved as on.
        if (!PrefsStore.isSelectAllEnabled()) {
            selectAll = true;
        } else {
            selectAll = false;
        }
        
        for(int i = 0; i < getCount(); i++) {
            if (selectAll) {
                this.checkedPositions.add(Integer.valueOf(i));
            }
            this.checkedStates.append(i, selectAll);
        }
        
        // The redraw lets getView show the new states; the saved preference decides the next
        // toggleAll and setItems.
        notifyDataSetChanged();
        
        // 保存全选/反选设置
        PrefsStore.setSelectAll(selectAll);
    }
    
    /**
     * 更新数据项并刷新列表
     * 
     * @param items 新的数据项
     */
    public void updateItems(final List items) {
        // setItems alone does not redraw, and going through it also discards any checks the user
        // set by hand.
        setItems(items);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the TaskItem; ItemClickListener takes the item from
     * viewer.processes instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, final View view, final ViewGroup parent) {

        View convertView = view;
        ViewHolder holder;
        // A null view means there is no recycled row, so task_item is inflated and its children
        // are cached in a ViewHolder tag; otherwise the tag set at first inflation is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.task_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.list_icon);
            holder.name = (TextView)convertView.findViewById(R.id.list_name);
            holder.memory = (TextView)convertView.findViewById(R.id.list_size);
            holder.cpu = (TextView)convertView.findViewById(R.id.list_cpu);
            holder.ignoredLabel = (TextView)convertView.findViewById(R.id.list_ignore);
            holder.checkBox = (CheckedTextView)convertView.findViewById(R.id.muti_check);
            holder.infoLayout = (ViewGroup) convertView.findViewById(R.id.item_info_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final TaskItem ti = (TaskItem) items.get(position);
        
        // Every bound row is made visible, whatever state a recycled view carried.
        convertView.setVisibility(View.VISIBLE);
        
        // set app icon
        holder.icon.setImageDrawable(ti.getApplicationInfo().loadIcon(ApplicationViewer.packageManagerOf(viewer)));

        // set title style
        if (ti.selected) {
            // 勾中颜色
            AutoKill.setTitleColor(viewer, holder.name, ti.getPackageName());
        } else if (ti.ignored && viewer.includeIgnored) { // 忽略颜色
            // Selected takes precedence over ignored. The ignored colour and label appear only
            // when includeIgnored is on.
            holder.name.setTextColor(viewer.getResources().getColor(R.color.ignore));
        } else { // 默认颜色
            holder.name.setTextColor(Color.WHITE);
        }

        // set app title
        holder.name.setText(ti.getLabel());
        
        // set cpu and mem infos
        if(ApplicationViewer.isProcessInfoEnabled(viewer)) {
            // bindHolder fills and shows the CPU and memory text; with process info off, they are
            // hidden with INVISIBLE, which keeps their space in the layout.
            bindHolder(ti, holder);
        }else {
            holder.memory.setVisibility(View.INVISIBLE);
            holder.cpu.setVisibility(View.INVISIBLE);
        }

        // show or hide ignore label
        holder.ignoredLabel.setVisibility(ti.ignored && viewer.includeIgnored ? View.VISIBLE
                : View.GONE);

        // set check box
        holder.checkBox.setId(position);
        // The check box's id is replaced with the row position so onClick can tell which row was
        // tapped; the adapter is the one listener shared by every row.
        holder.checkBox.setOnClickListener(this);
        // 选定效果
        holder.checkBox.setChecked(this.checkedStates.get(position));
        
        return convertView;
    }

    public void onClick(final View view) {

        // The id is boxed because checkedPositions holds Integer objects, and remove(Object)
        // removes the value where remove(int) would remove by index. Tapping row 2 while [0, 2]
        // are checked leaves [0] and sets state 2 to false. The state is also written to
        // checkedStates so it survives view recycling.
        Integer id = Integer.valueOf(view.getId());
        if (checkedPositions.contains(id)) {
            checkedPositions.remove(id);
            ((CheckedTextView) view).setChecked(false);
            this.checkedStates.put(view.getId(), false);
        } else {
            checkedPositions.add(id);
            ((CheckedTextView) view).setChecked(true);
            this.checkedStates.put(view.getId(), true);
        } 
    }
}
