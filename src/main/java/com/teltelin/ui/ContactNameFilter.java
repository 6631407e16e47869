/*
 * Predicate over conversations that returns true for contacts whose lower-cased nickname does not
 * start with the filter text, and false for every contact while the filter is empty.
 */
package com.teltelin.ui;

import com.teltelin.Conversation;

public final class ContactNameFilter implements CharPredicate {

	private String filterText = "";
	private boolean singleChar = false;
	private char c;
	
	
	
	public final boolean accept(Object item) {
		Conversation contact = (Conversation)item;
		boolean accept = true;
		if ((filterText == null) || (filterText.length() == 0)) {
			accept = false;
		} else {
			// A one-character filter compares only the first nickname character; for example, "a"
			// returns false for "Anna".
			if (singleChar) {
				accept =  contact.getNickname().toLowerCase().charAt(0) != c;
			} else {
				accept = ! contact.getNickname().toLowerCase().startsWith(filterText);
			}
		}
		return accept;
	}

	public final void setFilterText(String t) {
		filterText = t.toLowerCase();
		singleChar = (filterText.length() == 1);
		if (singleChar) {
			c = filterText.charAt(0);
		}
	}
	
	public final String getFilterText() {
		return filterText;
	}
}
