/*
 * Call states, each with a numeric wire code; fromCode maps a received byte back to a state.
 */
package com.teltelin;

public enum CallState {
    DIALING(1),
    FAR_END_RINGING(2),
    NEAR_END_RINGING(3),
    CS_CONVERSATION(4),
    DISCONNECTED(5),
    CS_NEAR_END_RINGING_NEW(6),
    CS_CONVERSATION_NEW(7),
    CS_NEAR_END_RINGING_NEW2(8),
    CS_FAR_END_RINGING2(9),
    CS_CONVERSATION_NEW2(10),
    CS_DISCONNECTED_REASON(15),
    CS_FAR_END_RINGING_FORWARD(19);
    
        
    private int code;

    private CallState(int code) {
        this.code = code;
    }

    /**
     * Both sides are compared as bytes. Example: 15 gives CS_DISCONNECTED_REASON, while unlisted
     * codes such as 11 or 16 give null, so callers must handle null.
     */
    public final static CallState fromCode(byte code) {
        CallState[] values = values();
        for(int i = 0, len = values.length; i < len; i++) {
            CallState state = values[i];
            if((byte)(state.code) == code) {
                return state;
            }
        }

        return null;
    }  
}
