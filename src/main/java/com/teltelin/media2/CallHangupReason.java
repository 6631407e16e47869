/*
 * Hangup reasons, each with a fixed integer code from 0 to 29 that fromCode maps back to its
 * constant.
 */
package com.teltelin.media2;

public enum CallHangupReason {
	
	SelfHangup( 0 ),
	RemoteHangup( 1 ),
	Error( 2 ),
	RemoteSupportError( 3 ),
	RADIUSServerError( 4 ),
	CallActiveError( 5 ),
	CallAuthorizeError( 6 ),
	RADIUSResponseError( 7 ),
	CleanupOnExit( 8 ),
	WatchdogTimeoutWhileNearEndRinging( 9 ),
	SIPDialRegisteringError( 10 ),
	SIPDialUnregisteredError( 11 ),
	SIPDialCallStateNotIdleWhileSIPStateIdleError( 12 ),
	SIPDialInvalidSIPRegistrationStateError( 13 ),
	SIPDialNoRTPPortsError( 14 ),
	AppExceptionError( 15 ),
	P2PRetrieveUserFromDBError( 16 ),
	P2PTCPConnectError( 17 ),
	P2PTCPSendError( 18 ),
	P2PTCPRecvError( 19 ),
	GCReserveMUXFailure( 20 ),
	GCReserveMUXPortFailure( 21 ),
	GCDeviceTransportFailure( 22 ),
	CSMRetrieveUserFromDBError( 23 ),
	CSMTCPConnectError( 24 ),
	CSMTCPSendError( 25 ),
	GCUserBanned( 26 ),
	GCUserKicked( 27 ),
	GCRoomExpired( 28 ),
	GCRoomFull( 29 );
	
	private int code;
	
	CallHangupReason(int code) {
		this.code = code;
	}
	
	/**
	 * Searches values() in order. A code with no match, such as 30 or -1, falls back to
	 * SelfHangup, while fromCode(3) returns RemoteSupportError. Codes are unique, so the break
	 * only ends the scan early.
	 */
	public static CallHangupReason fromCode(int code) {
		CallHangupReason result = SelfHangup;
		
		CallHangupReason values[] = values();		
		for ( int i = 0; i < values.length; i++ ) {		
			if ( values[i].code == code ) {
				result = values[i];
				break;
			}
		}
		
		return result;
	}
}
