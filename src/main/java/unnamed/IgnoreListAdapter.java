/*
 * Feeds a ListView with one row per ignored app, reading the count and labels live from
 * IgnoreList.getItems. Rows are inflated from the list_item layout once, and their icon and title
 * views are cached in an IgnoreViewHolder kept in the view tag. Recycled rows then only have their
 * icon and text reset.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.taskcleaner.R;
import com.renrera.taskcleaner.task.IgnoreList;

public class IgnoreListAdapter extends BaseAdapter {
	final IgnoreList list;
	private LayoutInflater inflater;

	public IgnoreListAdapter(IgnoreList list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		return IgnoreList.getItems(this.list).size();
	}

	public Object getItem(int position) {
		// The position doubles as item and id; the IgnoreItem itself is fetched from
		// IgnoreList.getItems by that index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IgnoreViewHolder holder;
		View view;
		// Without a recycled view a new row is inflated and its holder built; otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.list_item, null);
			holder = new IgnoreViewHolder(this);
			holder.icon = ((ImageView) view.findViewById(R.id.icon));
			holder.title = ((TextView) view.findViewById(R.id.text));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = ((IgnoreViewHolder) view.getTag());
		}
		holder.icon.setImageResource(android.R.drawable.ic_delete);
		// The position indexes the item list directly, so it must fall within the list's current
		// size.
		holder.title.setText(((IgnoreItem) IgnoreList.getItems(this.list).get(position)).label);
		return view;
	}
}
