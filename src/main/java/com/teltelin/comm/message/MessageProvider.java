/*
 * Source of messages; callers must handle both IOException and InterruptedException from
 * createMessage.
 */
package com.teltelin.comm.message;

import java.io.IOException;

public abstract interface MessageProvider {
	public abstract Message createMessage() throws IOException, InterruptedException;
}
