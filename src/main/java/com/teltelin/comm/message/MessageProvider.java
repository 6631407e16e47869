package com.teltelin.comm.message;

public abstract interface MessageProvider {
	public abstract Message createMessage();
}
