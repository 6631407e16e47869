/*
 * Single-method callback through which a Message is passed for handling.
 */
package com.teltelin.comm.message;

public abstract interface MessageHandler {
	public abstract void handle(Message message);
}
