/*
 * Lists service identifiers with byte codes 0 to 18, with 11 unused. fromCode scans the constants
 * for one whose code equals the byte and falls back to EServiceIdUnknown; toByte narrows the code
 * back.
 */
package com.teltelin;

public enum ServiceId {
	    EServiceIdUnknown (0),
		EOFServiceId (1), 
		ESkype (2), 
		EOFEchoServiceId (3),
        EMediaChannelId (4),
        EGoogleTalk (5),
        EMsnMsgr (6),
        ESIPServiceId (7),
        EICQServiceId (8),
        EPBServiceId (9),
        ETwitterServiceId (10),                
        EYahooServiceId (12), //skipping 11
        EAIMServiceId (13),
        ETeltelinUnification (14),
        EA1overIP (15),
        EFBChat (16),
        EfringOut (17),
        EFastVideoConf (18);
	   
	    /**
	     * Package-visible; UserId reads it directly to build its hash.
	     */
	    int code;
	    ServiceId(int code) {
	    	this.code = code;
	    }

        public static ServiceId fromCode(byte service) {
            ServiceId res = EServiceIdUnknown;
            for (ServiceId value : values()) {
                if ((byte) value.code == service) {
                    res = value;
                    break;
                }
            }
            return res;
        }
        
        public final byte toByte() {
        	return (byte) code;
        }
}
