/*
 * One entry of the ignore list: a label and the package it names, tied to its IgnoreList. Items
 * sort by label using case-sensitive String comparison.
 */
package unnamed;

import com.renrera.taskcleaner.task.IgnoreList;

public class IgnoreItem implements Comparable {

	final IgnoreList list;
	public String label;
	public String packageName;

	public IgnoreItem(IgnoreList list, String label, String packageName) {
		this.list = list;
		this.label = label;
		this.packageName = packageName;
}
	public int compareByLabel(IgnoreItem another) {
		return another != null ? label.compareTo(another.label) : -1;
	}

	public int compareTo(Object o) {
		return compareByLabel((IgnoreItem) o);
	}
}
