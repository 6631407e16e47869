/*
 * Channel connection that wraps a UDP transport with a fixed priority and connection type. At
 * construction it registers a state listener on the transport. start and stop call the transport's
 * connect and disconnect under the channel's monitor, and the sink, dispatcher and tag all come
 * straight from the transport.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.ConnectionStateListener;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.ResultCallback;
import java.io.IOException;

public final class UdpMediaChannel extends AbstractConnection {
	/**
	 * Typed by com.teltelin.comm.ConnectionStateListener, not the interface of the same name in
	 * this package; it is added to the transport in the constructor.
	 */
	private ConnectionStateListener stateListener = new UdpStateListener(this);
	/**
	 * Package-visible and built once for each channel.
	 */
	ResultCallback dataListener = new SessionStateListener(this);

	protected UdpConnectionBase transport;
	protected ConnectionType type;
	private int priority;

	@Override
	public final ConnectionType getConnectionType() {
		return type;
	}

	public UdpMediaChannel(UdpConnectionBase transport, Call config,
			int priority, ConnectionType type) {
		super(config);
		this.transport = transport;
		this.transport.addListener(stateListener);
		this.priority = priority;
		this.type = type;
	}

	public synchronized void start() {
		transport.connect();
	}

	public synchronized void stop() {
		LogManager.logger.verbose(
				"UDPMediaChannel::disconnect " + transport.getName());
		transport.disconnect();
	}

	@Override
	public int getPriority() {
		return priority;
	}

	/**
	 * sendPing runs the transport's onConnected hook and sends nothing itself.
	 */
	@Override
	public void sendPing() throws IOException {
		transport.onConnected();
	}

	@Override
	public String getTag() {
		return transport.getName();
	}

	@Override
	public MessageListener getSink() {
		return transport.getOutgoingDestination();
	}

	@Override
	public MessageDispatcher getDispatcher() {
		return transport.getIncomingDispatcher();
	}
}
