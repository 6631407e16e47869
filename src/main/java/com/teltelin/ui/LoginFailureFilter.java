/*
 * Event filter that matches only FAILED_TO_LOGIN_TO_SERVICE events.
 */
package com.teltelin.ui;

import com.teltelin.event.EventFilter;
import com.teltelin.event.EventType;
import com.teltelin.event.TeltelinEvent;

final /* package */ class LoginFailureFilter implements EventFilter {
    private ServicesActivity activity;

    /* package */LoginFailureFilter(ServicesActivity servicesActivity) {
        activity = servicesActivity;
    }

    @Override
    public final boolean matches(TeltelinEvent event) {
        // equals is called on the event's type, so an event whose getType returns null throws
        // NullPointerException.
        return event.getType().equals(EventType.FAILED_TO_LOGIN_TO_SERVICE);
    }
}
