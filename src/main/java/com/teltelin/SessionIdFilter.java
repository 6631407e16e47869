/*
 * Event filter that accepts only service login failures for the service of the ServiceEntry it was
 * built with; null and every other event type are rejected.
 */
package com.teltelin;

import com.teltelin.event.EventFilter;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.ServiceLoginFailureEvent;

final class SessionIdFilter implements EventFilter {

    private ServiceUpdateHandler manager;
    private ServiceEntry session;

    SessionIdFilter(final ServiceUpdateHandler manager, final ServiceEntry session) {
        this.manager = manager;
        this.session = session;
    }
    
    public final boolean matches(TeltelinEvent event) {
        if (event == null || !(event instanceof ServiceLoginFailureEvent)) {
            return false;
        }
        return ((ServiceLoginFailureEvent)event).getService().equals(session.getServiceId());
    }
}
