/*
 * Abstract base holding a peer user id and a text, which stays the empty string when the
 * one-argument constructor is used.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;

import java.io.IOException;
import java.io.OutputStream;

public abstract class UserTextMessage extends Message {
	private UserId userId;
	private String text = "";
	
	
	public UserTextMessage(UserId otherUserId) {
		this.userId = otherUserId;
	}
	
	public UserTextMessage(UserId otherUserId, String text) {
		this.userId = otherUserId;
		this.text = text;
	}

	public final UserId getUserId() {
		return userId;
	}

	public final String getText() {
		return text;
	}
	
	/**
	 * A no-op, so subclasses that do not override it write nothing instead of hitting the
	 * UnsupportedOperationException in Message.
	 */
	public void writeTo(OutputStream os) throws IOException {
		
	}
}
