/*
 * Profile kinds with codes 1–5; getCode narrows the stored int to a byte.
 */
package com.teltelin.comm.message;

public enum ProfileType {
	SELF_PROFILE(1), UNIFICATION(2), CUTSTOM_PROFILE(3), ACCEPTED_UNIFICATION_HINT(4), SELF_LONG_PROFILE(5);

	private int code;

	private ProfileType(int c) {
		this.code = c;
	}

	public byte getCode() {
		return (byte) this.code;
	}
}
