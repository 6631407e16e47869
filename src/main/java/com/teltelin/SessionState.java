/*
 * Per-session state: the request dispatcher and the user's own contact, backed by the SelfTable.
 * Creating one registers the dispatcher's response handlers; shutdown unregisters both the self
 * contact's listeners and the dispatcher's.
 */
package com.teltelin;

import com.teltelin.data.SelfTable;

public final class SessionState {
	private RequestDispatcher dispatcher;     
    private SelfContact selfContact;
    private SelfTable selfTable;
    
    private SessionState() {
        this.dispatcher = new RequestDispatcher(); 
        this.selfTable = (SelfTable)Application.getInstance().getDatabaseHelper().findTable("SelfTable");
    }
      
    /**
     * Chains to the private constructor first, so selfTable is set before the self contact is
     * built on it.
     */
    public SessionState(UserId selfIdentity) {
    	this();
        this.selfContact = new SelfContact(this.selfTable, selfIdentity);
    }
    
    public final void shutdown() {
        this.selfContact.unregisterListeners();
        this.dispatcher.unregisterListeners();
    }
    
    public final SelfContact getSelfContact() {
        return this.selfContact;
    }
    
    public final RequestDispatcher getDispatcher() {
        return this.dispatcher;
    }
}
