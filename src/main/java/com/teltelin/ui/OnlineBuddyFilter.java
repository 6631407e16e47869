/*
 * Predicate over Conversation objects, built with the invite-to-conference activity. It accepts a
 * conversation whose status is offline or whose identity's service id is not EOFServiceId.
 */
package com.teltelin.ui;

import com.teltelin.Conversation;
import com.teltelin.PresenceStatus;
import com.teltelin.ServiceId;

final class OnlineBuddyFilter implements CharPredicate {
	 private InviteToConferenceActivity activity;
	 
	 OnlineBuddyFilter(InviteToConferenceActivity activity) {
		 this.activity = activity;
	 }
	
	  @Override
	  public final boolean accept (final Object obj) {
	    final Conversation c = (Conversation)obj;
	    final PresenceStatus status = c.getProfile(); 
	    if (status != null) {
	    	// So an online buddy on EOFServiceId is the only case rejected.
	    	return (status.equals(PresenceStatus.EOffLineStatus) || !c.getIdentity().getServiceId().equals(ServiceId.EOFServiceId)) ;
	    }
	    else {
	    	return true; // buddies without a status always match
	    }
	  }
    
  }
