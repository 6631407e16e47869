/*
 * Lists the event kinds, each with a fixed integer code from 1 to 22 in declaration order. The
 * code is the value written to and queried from the events table, and fromCode turns it back into
 * a constant.
 */
package com.teltelin.event;

public enum EventType
{
    TELTELIN_RUNNING(1),
    IN_CALL(2),
    MISSED_VOICE_CALL(3),
    MISSED_VIDEO_CALL(4),
    INCOMING_VOICE_CALL(5),
    OUTGOING_VOICE_CALL(6),
    INCOMING_VIDEO_CALL(7),
    OUTGOING_VIDEO_CALL(8),
    FRINGOUT_CALL(9),
    FRIEND_REQUEST(10),
    FRIEND_WAS_ADDED(11),
    CHAT(12),
    FAILED_TO_LOGIN_TO_SERVICE(13),
    LONG_LOGIN_TO_TELTELIN(14),
    AUTO_HINT_NEW_FRIEND(15),
    MISSED_CONFERENCE_CALL(16),
    INCOMING_CONFERENCE_CALL(17),
    OUTGOING_CONFERENCE_CALL(18),
    NEW_PARTICIPANT_IN_ROOM(19),
    VIDEO_ROOM_CALL(20),
    MISSED_VIDEO_ROOM_CALL(21),
    VIDEO_ROOM_STATUS(22);
    
    /**
     * Unique per constant; table rows and queries use this value rather than ordinal(), so stored
     * rows stay readable only while codes keep their values.
     */
    private int code;
    
    private EventType(int code)
    {
        this.code = code;
    }
    
    /**
     * Scans all types in order. An unknown code yields TELTELIN_RUNNING rather than null.
     */
    public static EventType fromCode( int code )
    {
        EventType result = EventType.TELTELIN_RUNNING;
        // For example, code 12 stops at CHAT, while code 0 or 23 matches nothing and keeps the
        // default.
        for( EventType type : EventType.values() )
        {
            if ( type.code == code )
            {
               result = type;
               break;
            }
        }
        return result;
    }

    public final int getCode()
    {
        return code;
    }
}
