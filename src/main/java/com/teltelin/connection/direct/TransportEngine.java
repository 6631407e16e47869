/*
 * Opens and closes the transport channels for one call, and tells its readiness listeners whenever
 * any channel reports CONNECTED. connect resolves the server host. Only when the call is allowed
 * does it start a public direct and a local direct UDP channel, each at priority 100. It always
 * starts a server UDP channel at priority 10 and a TCP connection. The engine listens to each
 * channel it creates, and a single lock guards creation, teardown and notification.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.ListenerList;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class TransportEngine extends ListenerList implements
		ConnectionStateListener {
	private TcpConnection tcpConnection;
	private UdpMediaChannel localConnection;
	private UdpMediaChannel udpServerConnection;
	private UdpMediaChannel directConnection;

	/**
	 * The monitor for connect, disconnect and the notification loop in onStateChanged.
	 */
	private Object lock = new Object();

	private Call call;

	public TransportEngine(Call call) {
		this.call = call;
	}

	/**
	 * A failure to open one UDP channel is logged and skipped, so the others still start. Only a
	 * failure to resolve the server name ends the whole call.
	 */
	public void connect() throws UnknownHostException {
		synchronized (lock) {
			InetSocketAddress serverAddress = Application.getInstance()
					.getConnectionManager().getServerAddress();
			InetAddress serverIP = null;
			try {
				// The resolved address is shared by the public direct channel and the server UDP
				// channel.
				serverIP = InetAddress.getByName(serverAddress.getHostName());
			} catch (UnknownHostException e1) {
				// An unresolvable server aborts the whole connect.
				throw sneakyThrow(e1);
			}
			// When the call is not allowed, only the server UDP channel and the TCP connection are
			// created.
			if (call.isAllowed()) {
				LogManager.logger
						.debug("TransportEngine:connect serverAddress="
								+ serverAddress.toString() + " IP=" + serverIP);
				try {
					// Direct channels carry priority 100 and the server UDP channel carries 10;
					// UdpMediaChannel.getPriority reports these values to its users.
					directConnection = new UdpMediaChannel(
							new PublicDirectConnection(call, serverIP,
									serverAddress.getPort()), call, 100,
							ConnectionType.DIRECT);
					// The listener is registered before start, so a state change raised while
					// starting still reaches onStateChanged.
					directConnection.addListener(this);
					directConnection.start();
				} catch (UnknownHostException e) {
					LogManager.logger.error(
							"TransportEngine:connect Failed to open Direct "
									+ "public connection. " + e.toString());
					e.printStackTrace();
				} catch (SocketException e) {
					LogManager.logger.error(
							"TransportEngine:connect Failed to open Direct "
									+ "public connection. " + e.toString());
					e.printStackTrace();
				}
				try {
					localConnection = new UdpMediaChannel(
							new LocalDirectConnection(call), call, 100,
							ConnectionType.DIRECT);
					localConnection.addListener(this);
					localConnection.start();
				} catch (UnknownHostException e) {
					LogManager.logger.error(
							"TransportEngine:connect Failed to open Direct "
									+ "local connection. " + e.toString());
					e.printStackTrace();
				} catch (SocketException e) {
					LogManager.logger.error(
							"TransportEngine:connect Failed to open Direct "
									+ "local connection. " + e.toString());
					e.printStackTrace();
				}
			}
			try {
				udpServerConnection = new UdpMediaChannel(
						new UdpServerConnection(serverIP,
								serverAddress.getPort(), call), call, 10,
						ConnectionType.SERVER_UDP);
				udpServerConnection.addListener(this);
				udpServerConnection.start();
			} catch (UnknownHostException e) {
				LogManager.logger.error(
						"TransportEngine:connect Failed to open "
								+ "server udp connection. " + e.toString());
				e.printStackTrace();
			} catch (SocketException e) {
				LogManager.logger.error(
						"TransportEngine:connect Failed to open "
								+ "server udp connection. " + e.toString());
				e.printStackTrace();
			}
			// TCP setup sits outside any try block, so an exception here reaches the caller.
			// refreshState runs after this engine is registered as its listener.
			tcpConnection = new TcpConnection(call);
			tcpConnection.addListener(this);
			tcpConnection.refreshState();
		}
	}

	/**
	 * Each channel is stopped, detached from this engine and cleared. The null checks make repeat
	 * calls, and calls after a partial connect, skip fields that are already empty.
	 */
	public void disconnect() {
		synchronized (lock) {
			if (udpServerConnection != null) {
				udpServerConnection.stop();
				udpServerConnection.removeListener(this);
				udpServerConnection = null;
			}
			if (localConnection != null) {
				localConnection.stop();
				localConnection.removeListener(this);
				localConnection = null;
			}
			if (directConnection != null) {
				directConnection.stop();
				directConnection.removeListener(this);
				directConnection = null;
			}
			if (tcpConnection != null) {
				tcpConnection.disconnect();
				tcpConnection.removeListener(this);
				tcpConnection = null;
			}
		}
	}

	@Override
	public void onStateChanged(ChannelConnection source, ConnectionState state) {
		// Only CONNECTED is forwarded, with the channel that changed as the argument. Each entry
		// in items must be a ConnectionReadyListener.
		if (state == ConnectionState.CONNECTED) {
			synchronized (lock) {
				for (int i = 0; i < items.size(); i++) {
					((ConnectionReadyListener) items.get(i))
							.onConnectionReady(source);
				}
			}
		}

	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The generic cast is unchecked and erased, so the checked exception leaves as it is. The
		// RuntimeException return type lets a caller write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
