/*
 * Callback through which a channel connection reports each new state to its observers.
 */
package com.teltelin.connection.direct;

public interface ConnectionStateListener {
	public void onStateChanged(ChannelConnection connection,
			ConnectionState state);
}
