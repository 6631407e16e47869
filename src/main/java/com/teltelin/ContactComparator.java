/*
 * Sorts conversations for display. The order is: credit-based GSM placement first, then unread
 * count, presence priority, description and identity.
 */
package com.teltelin;

import java.util.Comparator;

public final class ContactComparator implements Comparator {
	private ContactAddressComparator fallback = new ContactAddressComparator();
    
	public final int compare(Object o1, Object o2) {
		int result = 0;
		Conversation ch1 = (Conversation) o1;
		Conversation ch2 = (Conversation) o2;
		// A conversation is "GSM-like" when its network type is GSM or its presence is not
		// registered.
		boolean status1 = (ch1.getStatus() == NetworkType.GSM) ||
                          (ch1.getProfile() == PresenceStatus.ENotRegestredStatus);
	    boolean status2 = (ch2.getStatus() == NetworkType.GSM ||
					      (ch2.getProfile() == PresenceStatus.ENotRegestredStatus));
		// Without credit, GSM-like conversations sort after the others. With credit, this step is
		// skipped and result stays 0.
		if (Application.getInstance().getPresence().hasCredit() == false) {
		    if (status1) {
                if (status2 == false) {
              	    result = 1;
                }
            } else if (status2) {
            	result = -1;
            }
    	
	    }
		int unreadCount1 = ch1.getUnreadCount();
		int unreadCount2 = ch2.getUnreadCount();
		if (result == 0) {
			// Higher unread counts come first. For example, 5 against 2 gives -1.
			result = (unreadCount1 == unreadCount2 ? 0 : (unreadCount1 > unreadCount2 ? -1 : 1));
		}
		if (result == 0) {
			result = PresenceStatus.comparePriority(ch1.getProfile(), ch2.getProfile());
			if (result == 0) {
				String name1 = ch1.getDescription();
				String name2 = ch2.getDescription();
				// A null description sorts before a non-null one. Two nulls, or two equal
				// descriptions, fall back to the address order.
				if (name1 == null) {
					if (name2 != null) {
						result = -1;
					} else {
						result = ContactAddressComparator.compareAddresses(ch1.getIdentity(), ch2.getIdentity());
					}
				} else if (name2 == null) {
					result = 1;
				} else {
					result = name1.compareTo(name2);
					if (result == 0) {
						result = ContactAddressComparator.compareAddresses(ch1.getIdentity(), ch2.getIdentity());
					}
				}
			}
		}
		return result;
	}
}
