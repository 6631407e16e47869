/*
 * Classifies the NAT in front of this host over UDP. From local port 12246 it sends the same
 * 'P','N' probe to the server's given port and then to port 62345 on the same host. Each reply
 * reports an address and a port. testNat fills the mini and dummy fields from the two replies, and
 * determineNatType compares them and reports the result to the listener. sendProbe schedules a
 * RetryPingTask on the shared timer while it blocks for a reply, and testNat cancels any task left
 * behind.
 */
package com.teltelin.comm;

import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.NatTypeMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public final class NatDetector {

	/**
	 * Reset to SYMMETRIC at the start of each test, so a failed run or an unexpected reply leaves
	 * this value and sends no listener message.
	 */
	private NatType natType = NatType.SYMMETRIC;

	private byte[] probePayload = { 'P', 'N' };

	/**
	 * Four address bytes and a one-byte port (0–255) from the first reply; the dummy pair below
	 * holds the same taken from the reply to port 62345.
	 */
	private byte[] miniServerAddress = new byte[4];

	private int miniServerPort;

	private byte[] dummyServerAddress = new byte[4];

	private int dummyServerPort;

	DatagramSocket socket;

	/**
	 * Daemon timer, so pending retry tasks do not keep the JVM alive.
	 */
	private Timer timer = new Timer("NATTestTimer", true);

	private TimerTask pingTask;

	int retryCount = 0;

	public final void testNat(InetSocketAddress inServerAddress, MessageListener listener) {
		natType = NatType.SYMMETRIC;
		try {
			LogManager.logger.info("NetworkTypeDetector:testNAT ServerAddress " + inServerAddress.toString());
			InetAddress serverAddress = InetAddress.getByName(inServerAddress.getHostName());

			// If the fixed port is taken, the constructor throws SocketException, which the outer
			// handler logs.
			socket = new DatagramSocket(12246);
			try {
				byte[] dataBytes = sendProbe(serverAddress, inServerAddress.getPort()).getData();

				LogManager.logger.info("NetworkTypeDetector:testNAT Parsing reply");
				// The reply holds 'E','N', then an address in bytes 3–6 and a port in byte 7.
				// getData returns the whole 32-byte buffer, so these offsets stay in bounds even
				// for a short reply.
				if (dataBytes[0] == 'E' && dataBytes[1] == 'N') {
					System.arraycopy(dataBytes, 3, this.miniServerAddress, 0, 4);

					this.miniServerPort = 0xFF & dataBytes[7];
					LogManager.logger.info(String.format("NetworkTypeDetector:testNAT MiniServer response= %d.%d.%d.%d : %d ",
							0xFF & this.miniServerAddress[0], 0xFF & this.miniServerAddress[1],
							0xFF & this.miniServerAddress[2], 0xFF & this.miniServerAddress[3], this.miniServerPort));

					dataBytes = sendProbe(serverAddress, 62345).getData();

					if (dataBytes[0] == 'E' && dataBytes[1] == 'N') {
						System.arraycopy(dataBytes, 3, this.dummyServerAddress, 0, 4);

						this.dummyServerPort = 0xFF & dataBytes[7];

						LogManager.logger.info(String.format("NetworkTypeDetector:testNAT DummyServer response= %d.%d.%d.%d : %d ",
								0xFF & this.dummyServerAddress[0], 0xFF & this.dummyServerAddress[1],
								0xFF & this.dummyServerAddress[2], 0xFF & this.dummyServerAddress[3], this.dummyServerPort));

						determineNatType(listener);
					}
				}
			}
			catch (SocketException e) {
				LogManager.logger.error("NetworkTypeDetector:testNAT Error trying to test NAT Type");
				e.printStackTrace();
			}
			catch (IOException e) {
				LogManager.logger.error("NetworkTypeDetector:testNAT Error trying to test NAT Type");
				e.printStackTrace();
			}

			// sendProbe cancels its task only after receive returns, so a task left by a timeout
			// or error is cancelled here.
			if (this.pingTask != null) {
				this.pingTask.cancel();
			}
			socket.disconnect();
			socket.close();

		}
		catch (UnknownHostException e) {
			LogManager.logger.error("NetworkTypeDetector:testNAT Error trying to test NAT Type");
			e.printStackTrace();
		}
		catch (SocketException e) {
			LogManager.logger.error("NATDetector:testNAT Error trying to test NAT Type");
			e.printStackTrace();
		}
	}

	private void determineNatType(MessageListener listener) throws IOException {
		boolean isNatSymmetricIp = true;

		for (int i = 0; i < this.miniServerAddress.length; i++) {
			if (this.miniServerAddress[i] != this.dummyServerAddress[i]) {
				isNatSymmetricIp = false;
				break;
			}
		}

		if ((this.dummyServerPort != this.miniServerPort) || !isNatSymmetricIp) {
			LogManager.logger.info("NetworkTypeDetector:testNAT NAT is symmetric");
			listener.onMessage(new NatTypeMessage(NatType.SYMMETRIC));
			this.natType = NatType.SYMMETRIC;
		}
		else {
			LogManager.logger.info("NetworkTypeDetector:testNAT NAT is not symmetric");
			listener.onMessage(new NatTypeMessage(NatType.UN_SYMMETRIC));
			this.natType = NatType.UN_SYMMETRIC;
		}
	}

	private DatagramPacket sendProbe(InetAddress serverAddress, int serverPort) throws IOException {
		byte[] answerBuffer = new byte[32];
		DatagramPacket probePacket = new DatagramPacket(this.probePayload, this.probePayload.length, serverAddress, serverPort);
		DatagramPacket answerPacket = new DatagramPacket(answerBuffer, answerBuffer.length);
		LogManager.logger.info("NetworkTypeDetector:testNAT Sending Test packet to " + probePacket.getSocketAddress().toString());
		this.socket.send(probePacket);
		LogManager.logger.info("NetworkTypeDetector:testNAT Waiting for response");

		// With no reply within 5 seconds, receive throws SocketTimeoutException, an IOException
		// that testNat logs.
		this.socket.setSoTimeout(5000);
		// retryCount restarts at 0 for each probe. The task, built from this detector and the
		// probe packet, runs every 500 ms until the reply arrives.
		retryCount = 0;
		this.pingTask = new RetryPingTask(this, probePacket);
		timer.schedule(this.pingTask, 500L, 500L);
		this.socket.receive(answerPacket);
		this.pingTask.cancel();

		return answerPacket;
	}
}
