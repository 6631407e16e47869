/*
 * Orders user identities by service id first and then by name, ignoring case.
 */
package com.teltelin;

import java.util.Comparator;

public final class ContactAddressComparator implements Comparator {
	
	public final int compare(Object term1, Object term2) {
        return compareAddresses((UserId) term1, (UserId) term2);
	}
	

    public static int compareAddresses(UserId identity1, UserId identity2) {
    	// first compare service ids
		int result = identity1.getServiceId().compareTo(identity2.getServiceId());
		// Names break ties only within the same service. For example, "Alice" and "alice" under
		// one service compare as 0.
		if (result == 0) {
			String uid1 = identity1.getName();
			String uid2 = identity2.getName();
			// then compare names, ignoring case
			result = uid1.compareToIgnoreCase(uid2);
    	}
    	return result;
    }
}
