/*
 * Vector-backed list of Marker objects with no removal; add skips an item the list already
 * contains.
 */
package com.teltelin.storage;

import java.util.Vector;

public class ListenerList {
	private Vector items;

	public ListenerList() {
		items = new Vector();
	}

	public final void add(Marker aListener) {
		if (items.contains(aListener))
			return; // will not add 'contained' items
		items.addElement(aListener);
	}
}
