/*
 * Caches the icon, title and interval views of one auto-kill row so a recycled row needs no
 * findViewById calls.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class AutoKillViewHolder {
	final AutoKillAdapter adapter;
	ImageView icon;
	TextView title;
	TextView interval;
	AutoKillViewHolder(AutoKillAdapter adapter) {
		this.adapter = adapter;
	}
}
