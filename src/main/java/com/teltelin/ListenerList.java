package com.teltelin;

import java.util.ArrayList;

/**
 * List of objects without duplicates; add and remove first check membership with equals. getItems
 * returns a shallow copy, so callers can iterate while the list changes.
 */
public class ListenerList {
	public ArrayList items = new ArrayList();

	public final void addItem(Object o) {
		if(!this.items.contains(o)) {
			this.items.add(o);
		}
	}
	
	public final void removeItem(Object o) {
		if(this.items.contains(o)) {
			this.items.remove(o);
		}
	}

	public final void addListener(Object o) {
		addItem(o);
	}

	public final void removeListener(Object o) {
		removeItem(o);
	}
	
	public final ArrayList getItems() {
		return new ArrayList(this.items);
	}
}
