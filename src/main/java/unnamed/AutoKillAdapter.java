/*
 * Feeds a ListView with one row per auto-kill rule held by the AutoKill screen. The count and row
 * contents are read through AutoKill.getRules on every call, so rows reflect whatever rule list
 * AutoKill holds at that moment. Each row is inflated once, its views are cached in an
 * AutoKillViewHolder stored as the view tag, and recycled rows reuse that holder.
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
import com.renrera.taskcleaner.task.AutoKill;

public class AutoKillAdapter extends BaseAdapter {
	final AutoKill killer;
	private LayoutInflater inflater;

	public AutoKillAdapter(AutoKill killer, Context context) {
		this.killer = killer;
		inflater = LayoutInflater.from(context);
	}
	
	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		// The size is read live from the rule list, so when that list changes the adapter has to
		// be notified before the ListView asks for positions again.
		return AutoKill.getRules(killer).size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the rule; the rule is read from
		// AutoKill.getRules by that index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AutoKillViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the tag.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.autokill_item, null);
			holder = new AutoKillViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.title = (TextView) view.findViewById(R.id.text);
			holder.interval = (TextView) view.findViewById(R.id.interval);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = ((AutoKillViewHolder) view.getTag());
		}
		// Every row shows the same stock delete icon; only the title and interval text vary per
		// rule.
		holder.icon.setImageResource(android.R.drawable.ic_delete);
		holder.title.setText(((AutoKillRule) AutoKill.getRules(this.killer).get(position)).label);
		holder.interval.setText(((AutoKillRule) AutoKill.getRules(this.killer).get(position)).getIntervalText());
		return view;
	}
}
