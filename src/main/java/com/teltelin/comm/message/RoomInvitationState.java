/*
 * Invitation states, each with a fixed byte code from 0 to 3.
 */
package com.teltelin.comm.message;

public enum RoomInvitationState {
	EUnknownState(0),
	EAgreedState(1),
	//unwilling to join
	ERefusedState(2), 
	EPendingState(3);
	
	private int value;
	
	private RoomInvitationState(int value) {
		this.value = value;
	}
	
	public final byte toByte() {
		return (byte) this.value;
	}
	
	public static RoomInvitationState fromByte(byte b) {
		// Any byte without a matching code falls back to EUnknownState, so 7 gives EUnknownState
		// while 2 gives ERefusedState.
		RoomInvitationState state = EUnknownState;
		RoomInvitationState[] states = RoomInvitationState.values();
		
		for (int i = states.length - 1; i >= 0; --i) {
			if (((byte) states[i].value) == b) {
				state = states[i];
				break;
			}
		}
		
		return state;
	}
}
