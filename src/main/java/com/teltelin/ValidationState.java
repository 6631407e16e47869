/*
 * Validation levels with byte codes; fromCode returns NON_VALIDATED for any code it does not
 * recognise.
 */
package com.teltelin;

public enum ValidationState {
	 NON_VALIDATED(0),
	 SPAMMABLE(1),
	 VALIDATED(2);
	
	private int code;
	
	private ValidationState(int code) {
		this.code = code;	
	}
	
	public final static ValidationState fromCode(byte code) {
		ValidationState state = NON_VALIDATED;
		ValidationState[] values = values();
		for (ValidationState each : values) {
			if((byte)(each.code) == code) {
				state = each;
				break;
			}
		}
		return state;
	}
}
