package com.teltelin;

import java.util.ArrayList;

/**
 * This listener interface provides several call backs to notify about changes in a list of items.
 *
 */
public interface ItemsListener {
	
	/**
	 * Notifies that new items were added
	 * @param items List of items added
	 */
	public void onItemsAdded(ArrayList items);
	
	/**
	 * Notifies that items were removed
	 * @param items List of items that were removed
	 */
	public void onItemsRemoved(ArrayList items);
	
	/**
	 * Notifies that a number of items were updated
	 * @param items List of items which values has been updated
	 */
	public void onItemsUpdated(ArrayList items);
}
