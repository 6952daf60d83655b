/*
 * Holds one auto-kill rule: a display label, the package it targets, and an interval that is
 * either the text "Screen Off" or a number of minutes kept as a string.
 */
package unnamed;

import com.renrera.taskcleaner.task.AutoKill;

public class AutoKillRule implements Comparable {
	final AutoKill killer;
	public String label, packageName, interval;

	public AutoKillRule(AutoKill killer) {
		this.killer = killer;
	}

	public int compareByLabel(AutoKillRule another) {
		return another != null ? label.compareTo(another.label) : -1;
	}

	public String toStoredString() {
		// Commas are replaced because the stored form uses a comma to split label from interval;
		// this also rewrites the label field itself.
		label = label.replace(",", " "); // 防范 ',' 类项目名称出现
		// For example, label "Mail" with interval "5" stores "Mail,5", while a Screen Off rule
		// stores just "Mail".
		return interval.equals("Screen Off") ? label : label + "," + interval;
	}

	public String getIntervalText() {
		return interval.equals("Screen Off") ? "Screen Off" : interval + " Minute(s)";
	}

	public int getIntervalMinutes() {
		// Screen Off maps to 0 minutes; any other interval must be a numeric string or parseInt
		// throws NumberFormatException.
		return interval.equals("Screen Off") ? 0 : Integer.parseInt(interval);
	}

	public int compareTo(Object o) {
		return compareByLabel((AutoKillRule) o);
	}
}
