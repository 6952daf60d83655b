/*
 * Caches the icon and title views of one ignore-list row so a recycled row needs no fresh lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class IgnoreViewHolder {
	final IgnoreListAdapter adapter;
	ImageView icon;
	TextView title;

	IgnoreViewHolder(IgnoreListAdapter adapter) {
		this.adapter = adapter;
	}
}
