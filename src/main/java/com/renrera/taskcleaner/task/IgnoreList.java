/*
 * Lists the ignored packages held by PrefsStore, sorted, and takes a package off the list when its
 * row is tapped. refresh rebuilds the items from the stored map and tells the adapter. The static
 * add and remove helpers write the store only, so an open screen shows their change at its next
 * refresh.
 */
package com.renrera.taskcleaner.task;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.IgnoreItem;
import unnamed.IgnoreListAdapter;
import unnamed.PrefsStore;

/**
 * The ignore list screen. Tapping an app takes it off the list.
 */
public class IgnoreList extends ListActivity {

	/**
	 * One IgnoreItem per stored entry: the entry's value is the label and its key the package
	 * name.
	 */
	private final List items = new ArrayList();

	public static List getItems(IgnoreList list) {
		return list.items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefsStore.init(this);
		setListAdapter(new IgnoreListAdapter(this, this));
		refresh();
	}

	private void refresh() {
		items.clear();
		for (Iterator it = PrefsStore.getIgnoreAll().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			items.add(new IgnoreItem(this, (String) entry.getValue(), (String) entry.getKey()));
		}
		Collections.sort(items);
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The store is written first and refresh then rereads it, so the row goes away only
		// because its stored entry did.
		removeItem(((IgnoreItem) items.get(position)).packageName);
		refresh();
	}

	public static void addItem(String label, String packageName) {
		PrefsStore.addIgnored(label, packageName);
	}

	public static void removeItem(String packageName) {
		PrefsStore.removeIgnored(packageName);
	}
}
