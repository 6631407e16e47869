/*
 * Base for channel connections that holds the call settings, the current connection state and a
 * list of state listeners. Subclasses call setState, which stores the new state and then notifies
 * each registered listener in the order it was added. When the call is a VideoCall, its video
 * codec is captured at construction.
 */
package com.teltelin.connection.direct;

import com.teltelin.VideoCodec;
import com.teltelin.media2.Call;
import com.teltelin.media2.VideoCall;

import java.util.ArrayList;

public abstract class AbstractConnection implements ChannelConnection {
	protected Call config;
	private ArrayList listeners = new ArrayList();
	/**
	 * Stays DISCONNECTED until a subclass calls setState.
	 */
	private ConnectionState state = ConnectionState.DISCONNECTED;
	private VideoCodec context;

	public AbstractConnection(Call config) {
		this.config = config;
		if (this.config instanceof VideoCall)
			this.context = ((VideoCall) this.config).getVideoCodec();
	}

	protected void setState(ConnectionState state) {
		this.state = state;
		for (int i = 0; i < listeners.size(); i++) {
			((ConnectionStateListener) listeners.get(i)).onStateChanged(this,
					state);
		}
	}

	public ConnectionState getState() {
		return state;
	}

	public void addListener(ConnectionStateListener listener) {
		// A duplicate registration is ignored, so each listener is told of each change once.
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	public void removeListener(ConnectionStateListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}
}
