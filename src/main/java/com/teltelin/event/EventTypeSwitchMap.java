/*
 * Builds a lookup from each EventType ordinal to a case number, filled once in a static block the
 * first time the class is used.
 */
package com.teltelin.event;

/**
 * Maps EventType ordinals to consecutive case numbers 1 to 21. These are not the stored codes:
 * CHAT is 5 here but 12 in EventType. LONG_LOGIN_TO_TELTELIN has no entry.
 */
final class EventTypeSwitchMap
{
    /**
     * Indexed by ordinal(). An entry that is never assigned stays 0 and matches no case, so
     * LONG_LOGIN_TO_TELTELIN (ordinal 13) reads 0.
     */
    static final int[] $SwitchMap$com$teltelin$event$EventType;

    static
    {
        // Sized from values(), so every current ordinal is a valid index, including the one that
        // gets no assignment below.
        $SwitchMap$com$teltelin$event$EventType = new int[EventType.values().length];
        // Every assignment has its own try, so if a constant is absent from EventType at run time,
        // the NoSuchFieldError skips just that entry and the later ones still run.
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.TELTELIN_RUNNING.ordinal()] = 1;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.IN_CALL.ordinal()] = 2;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.MISSED_VOICE_CALL.ordinal()] = 3;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.MISSED_VIDEO_CALL.ordinal()] = 4;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.CHAT.ordinal()] = 5;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            // Case numbers follow the order of this block, not the enum. INCOMING_VOICE_CALL has
            // ordinal 4 but case 6, because CHAT was numbered 5 ahead of it.
            $SwitchMap$com$teltelin$event$EventType[EventType.INCOMING_VOICE_CALL.ordinal()] = 6;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.INCOMING_VIDEO_CALL.ordinal()] = 7;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            // OUTGOING_VOICE_CALL (ordinal 5) gets 8, because INCOMING_VIDEO_CALL (ordinal 6)
            // already took 7.
            $SwitchMap$com$teltelin$event$EventType[EventType.OUTGOING_VOICE_CALL.ordinal()] = 8;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.OUTGOING_VIDEO_CALL.ordinal()] = 9;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.FRINGOUT_CALL.ordinal()] = 10;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            // FAILED_TO_LOGIN_TO_SERVICE (ordinal 12) takes 11, ahead of FRIEND_REQUEST and
            // FRIEND_WAS_ADDED, whose ordinals are 9 and 10.
            $SwitchMap$com$teltelin$event$EventType[EventType.FAILED_TO_LOGIN_TO_SERVICE.ordinal()] = 11;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.FRIEND_REQUEST.ordinal()] = 12;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.FRIEND_WAS_ADDED.ordinal()] = 13;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            // From here on the case number equals the ordinal. AUTO_HINT_NEW_FRIEND is ordinal 14
            // and case 14, and so on through VIDEO_ROOM_STATUS at 21.
            $SwitchMap$com$teltelin$event$EventType[EventType.AUTO_HINT_NEW_FRIEND.ordinal()] = 14;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.MISSED_CONFERENCE_CALL.ordinal()] = 15;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.INCOMING_CONFERENCE_CALL.ordinal()] = 16;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.OUTGOING_CONFERENCE_CALL.ordinal()] = 17;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.NEW_PARTICIPANT_IN_ROOM.ordinal()] = 18;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.VIDEO_ROOM_CALL.ordinal()] = 19;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$teltelin$event$EventType[EventType.MISSED_VIDEO_ROOM_CALL.ordinal()] = 20;
        }
        catch ( NoSuchFieldError e )
        {
        }
        try
        {
            // 21 is the highest case number, one below the 22 constants, because one type is left
            // unmapped.
            $SwitchMap$com$teltelin$event$EventType[EventType.VIDEO_ROOM_STATUS.ordinal()] = 21;
        }
        catch ( NoSuchFieldError e )
        {
        }
    }
}
