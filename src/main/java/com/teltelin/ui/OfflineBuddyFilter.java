/*
 * Predicate over Conversation objects that accepts a conversation only when its presence status is
 * offline and it has no unread messages. A conversation with no status is logged and rejected.
 */
package com.teltelin.ui;

import com.teltelin.Conversation;
import com.teltelin.PresenceStatus;
import com.teltelin.logging.LogManager;

/*
 *Filter checks whether a buddy is online or offline
 */
public final class OfflineBuddyFilter implements CharPredicate {

	  @Override
	  public final boolean accept (final Object obj) {
	    // Any other object type fails this cast with a ClassCastException.
	    final Conversation c = (Conversation)obj;
	    final PresenceStatus status = c.getProfile(); 
	    if (status != null) {
	    	return (status.equals(PresenceStatus.EOffLineStatus) && c.getUnreadCount()==0) ;
	    }
	    else {
	    	 LogManager.logger.error("Buddy has no status:"+c.toString());
	    	return false; 
	    }
	  }
    
  }
