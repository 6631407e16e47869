/*
 * Enumerates presence states, each tied to a numeric code exposed as one byte.
 */
package com.teltelin;

public enum PresenceState {
	 EPresenceAvailable (0x00),
	 EPresenceTeltelinCall (0x01),
	 EPresenceGSMCall (0x02);
	
	 private final int code;
	 /**
	  * The cast keeps only the low eight bits; codes 0 to 2 are unchanged.
	  */
	 public final byte toByte() {
		 return (byte) code;
	 }
	 
	 PresenceState(int code) {
		 this.code = code;
	 }
}
