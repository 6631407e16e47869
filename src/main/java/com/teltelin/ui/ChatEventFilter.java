/*
 * Event filter that accepts only chat events from the one contact given at construction.
 */
package com.teltelin.ui;

import com.teltelin.UserId;
import com.teltelin.event.EventFilter;
import com.teltelin.event.EventType;
import com.teltelin.event.TeltelinEvent;

final /* package */ class ChatEventFilter implements EventFilter {
    private ContactEventTask chatHolder;
    private UserId contact;

    /* package */ ChatEventFilter(ContactEventTask contactEventTask, UserId userId) {
        chatHolder = contactEventTask;
        contact = userId;
    }

    @Override
    public final boolean matches(TeltelinEvent teltelinEvent) {
        // The type is checked first, so getBuddyId is called only for CHAT events, and equals is
        // called on the event's id rather than on contact.
        return teltelinEvent.getType() == EventType.CHAT && teltelinEvent.getBuddyId().equals(contact);
    }
}
