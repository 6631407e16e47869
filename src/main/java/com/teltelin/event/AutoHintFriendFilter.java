/*
 * Matches only AUTO_HINT_NEW_FRIEND events whose buddy id equals the buddy id of the event passed
 * to the constructor. The type is checked first, so buddy ids are compared only for auto-hint
 * events.
 */
package com.teltelin.event;

final class AutoHintFriendFilter implements EventFilter
{
    private AutoHintFriendEvent friend= null;
    
    AutoHintFriendFilter(AutoHintFriendEvent friendEvent)
    {
        this.friend= friendEvent;
    }

    @Override
    public final boolean matches( TeltelinEvent event)
    {
        return event.getType().equals( EventType.AUTO_HINT_NEW_FRIEND ) && event.getBuddyId().equals(friend.buddyId);
    }

}
