/*
 * Stream reader that also carries a sequence number, set after construction and read by subclasses
 * through the protected field.
 */
package com.teltelin.comm.message;

import java.io.InputStream;

public abstract class NumberedInputMessage extends BinaryReader {
	protected int sequenceNumber;
	
	public NumberedInputMessage(InputStream in) {
		super(in);
	}
	
	public final void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
