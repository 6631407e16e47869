/*
 * Base for messages that carry an address and a port; these stay null and 0 until their setters
 * are called.
 */
package com.teltelin.comm.message;

import java.net.InetAddress;

public abstract class AddressedMessage extends Message {
	private InetAddress address;
	private int port;
	
	public final InetAddress getAddress() {
		return address;
	}

	public final void setAddress(InetAddress address) {
		this.address = address;
	}
	
	public final int getPort() {
		return port;
	}
	
	public final void setPort(int port) {
		this.port = port;
	}
}
