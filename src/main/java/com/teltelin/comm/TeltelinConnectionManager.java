/*
 * Owns the client's server session and publishes every LoginState change to its Observers. login
 * stores the credentials, creates the ping watchdog and the network listener, and starts a
 * ConnectionThread when the device is online. loginInternal tests the broker, picks the cached or
 * a freshly fetched server address, opens a TcpConnection, starts the message queues and runs the
 * handshake in performLoginSequence. Observer objects built around this manager are attached to
 * the network monitor, the watchdog and each connection. onConnectivityChange and
 * onConnectionError close the connection and start a new thread as the current state requires, and
 * logout returns everything to INITIALIZED.
 */
package com.teltelin.comm;

import android.net.NetworkInfo;
import android.os.Build;

import com.teltelin.Application;
import com.teltelin.Constants;
import com.teltelin.DeviceConfig;
import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.comm.message.ClientHelloMessage;
import com.teltelin.comm.message.ConnectionStartMessage;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.DownloadIdMessage;
import com.teltelin.comm.message.GetPrivacySettingsMessage;
import com.teltelin.comm.message.GetServicesMessage;
import com.teltelin.comm.message.ImageDimensionsMessage;
import com.teltelin.comm.message.InformQualityMessage;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.ModelMessage;
import com.teltelin.comm.message.ServerHelloMessage;
import com.teltelin.comm.message.StartHandshakeMessage;
import com.teltelin.comm.protocol.HexCodec;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.Base64Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

public final class TeltelinConnectionManager extends Observable
{
	/**
	 * Attached to the network monitor by login and removed by logout, so it is active only for the
	 * length of a session.
	 */
	private Observer connectivityObserver = new NetworkChangeObserver(this);
	
	/**
	 * Created on the first handshake that needs a NAT test and reused for later sessions.
	 */
	NatDetector serviceUpdater;

	/**
	 * Added to each new TcpConnection in loginInternal.
	 */
	Observer connectionObserver = new ConnectionErrorObserver(this);
	
    /**
     * Added to every watchdog this manager creates and removed before that watchdog is stopped.
     */
    private Observer watchdogObserver = new ConnectionFailureObserver(this);
    
    ConnectionTracker connectionWatcher;
    
    /**
     * Every assignment in this class goes through setConnectionState, so each change reaches the
     * observers.
     */
    LoginState state;
    
    private ConnectionThread connectionThread = null;
    
    /**
     * Holds the network seen at login or at the last differing connectivity change, and is null
     * after a disconnect. onConnectivityChange compares it by type and subtype to tell whether the
     * device moved to another network.
     */
    private NetworkInfo networkInfo;
    
    private VariableWatchdog watchdog;
    
    TcpConnection connection = null;
    
    NetworkMonitor networkMonitor;
    
	String username = null;

	String password = null;

	/**
	 * A new instance is made for each login and cleared on logout. performLoginSequence uses it to
	 * answer the server hello, so the handshake must only run after login.
	 */
	ClientSecurity credentials = null;
	
    /**
     * Guards the reads and writes of teltelinServer in loginInternal and logout.
     */
    Object lock = new Object();
    
    MessagingManager message = null;

    private TrafficLogger trafficLogger = new TrafficLogger();
    
    /**
     * Set on each reconnect and network loss and cleared once the NAT test runs, so the test
     * repeats only after the network may have changed.
     */
    boolean needsServiceUpdate = true;

    /**
     * Holds the last address that reached CONNECTED. loginInternal takes it and clears it, and
     * only a new CONNECTED puts it back.
     */
    InetSocketAddress teltelinServer;
    
	public TeltelinConnectionManager(NetworkMonitor monitor)
	{
		LogManager.logger.debug("TeltelinConnectionManager: initializing");
		networkMonitor = monitor;
		message = new MessagingManager();
		
		// Registered at construction, so server watchdog requests are answered for as long as this
		// manager exists, across logins.
		message.getDispatcher().addDestination(MessageType.SERVER_WATCHDOG_REQUEST, new WatchdogReplyResponder(this));
		
		state = LoginState.INITIALIZED;
		
		connectionWatcher = new ConnectionTracker(this);

	}

	/**
	 * Connects to the server and runs the login handshake.
	 */
	void loginInternal() throws IOException, InterruptedException
	{
		LogManager.logger.debug("TeltelinConnectionManager: loginInternal");
		InetSocketAddress serverAddress;
		try
		{
			// A failed broker test is recorded as a broker error, and through the outer catch it
			// calls onConnectionError before the exception reaches the caller.
			if (!BrokerConnectionTester.testConnection())
			{
				connectionWatcher.recordBrokerError();
				throw new IOException("Testing internet connection failed!");
			}
			// reuse the last server address, if any
			synchronized (lock)
			{
				// The address is taken and cleared in one locked step. If this attempt fails, the
				// next one fetches a new address instead of dialing the same server again.
				if (teltelinServer != null)
				{
					serverAddress = teltelinServer;
					teltelinServer = null;
				}
				else
				{
					serverAddress = null;
				}
			}
			if (serverAddress == null)
			{
				try
				{
					serverAddress = MiniServerLocator.fetchMiniServerAddress(username);
				}
				catch (IOException e)
				{
					connectionWatcher.recordGetMiniserverError();
					throw e;
				}
				LogManager.logger.info("TeltelinConnectionManager:loginInternal New server address: " + serverAddress);
			}
			else
			{
				LogManager.logger.info("TeltelinConnectionManager:loginInternal Using old server address: " + serverAddress);
			}
			// Thread.interrupted clears the flag as it checks it, so the interrupt is carried on
			// by the exception.
			if (Thread.interrupted())
			{
				throw new InterruptedException();
			}
			try
			{
				connection = new TcpConnection(serverAddress);
				connection.addObserver(connectionObserver);
			}
			catch (IOException e)
			{
				connectionWatcher.recordConnectMiniserverError();
				throw e;
			}
		}
		catch (IOException e)
		{
			// Any IOException from the broker test, the address lookup or the socket open restarts
			// the connection through onConnectionError, and is still rethrown.
			onConnectionError();
			throw e;
		}
		// The queues are cleared before start, so nothing left over from an earlier session is
		// sent on the new connection.
		message.clearQueues();
		message.start(connection);
		performLoginSequence();
		synchronized (lock)
		{
			// The state is read under the lock, so the address is cached only when the handshake
			// ended CONNECTED. After a failed handshake teltelinServer stays null.
			if (state == LoginState.CONNECTED)
			{
				LogManager.logger.info("TeltelinConnectionManager:loginInternal connected to server (Saving the address): " + serverAddress);
				teltelinServer = serverAddress;
			}
		}
	}

	/**
	 * Each step waits for one reply: TEST_RESPONSE after the connection start, CLIENT_HELLO after
	 * the credentials, CLIENT_FINISH after the challenge answer, and SERVICE_UPDATE_DONE after the
	 * service request. A missing reply, null from sendAndWait, calls onConnectionError and
	 * returns.
	 */
	private void performLoginSequence() throws IOException, InterruptedException
	{
		LogManager.logger.debug("TeltelinConnectionManager: performLoginSequence");
		MessageListener sender = message.getOutgoingQueue();
		if (message.sendAndWait(new ConnectionStartMessage(networkMonitor.getNetworkType(),
				Base64Util.encodeVersion(Constants.getVersionName()), HexCodec.normalizeImei(DeviceConfig.getDeviceId())),
				MessageType.TEST_RESPONSE) == null)
		{
			LogManager.logger.warn("TeltelinConnectionManager:performLoginSequence Didn't receive TEST_RESPONSE on time.");
			onConnectionError();
			return;
		}
		ClientHelloMessage helloResponse = (ClientHelloMessage) message.sendAndWait(
				new StartHandshakeMessage(username, password, credentials), MessageType.CLIENT_HELLO);
		if (helloResponse == null)
		{
			LogManager.logger.warn("TeltelinConnectionManager:performLoginSequence Didn't receive CLIENT_HELLO on time.");
			onConnectionError();
			return;
		}
		byte[] challengeResponse = credentials.handleServerHello(helloResponse.getPayload());
		// A null answer means the credentials were rejected. The connection is closed and the
		// state becomes WRONG_CREDENTIALS, which onConnectionError and onConnectivityChange both
		// leave alone, so no retry follows.
		if (challengeResponse == null)
		{
			LogManager.logger.debug("TeltelinConnectionManager: performLoginSequence: wrong credentials");
			closeConnection();
			this.setConnectionState(LoginState.WRONG_CREDENTIALS);
			return;
		}
		if (message.sendAndWait(new ServerHelloMessage(challengeResponse), MessageType.CLIENT_FINISH) == null)
		{
			LogManager.logger.warn("TeltelinConnectionManager:performLoginSequence Didn't receive CLIENT_FINISH on time.");
			onConnectionError();
			return;
		}
		// The cipher is reinitialized only after CLIENT_FINISH. The three messages that follow are
		// queued without waiting for replies.
		credentials.reinitCipher();
		sender.onMessage(new DownloadIdMessage(Constants.getKey()));
		sender.onMessage(new DeviceInfoMessage(new GetPrivacySettingsMessage()));
		sender.onMessage(new ImageDimensionsMessage());
		if (message.sendAndWait(new GetServicesMessage(), MessageType.SERVICE_UPDATE_DONE) == null)
		{
			LogManager.logger.warn("TeltelinConnectionManager:performLoginSequence Didn't receive SERVICE_UPDATE_DONE on time.");
			onConnectionError();
			return;
		}
		LogManager.logger.debug("TeltelinConnectionManager: performLoginSequence: connected");
		// CONNECTED is set only after SERVICE_UPDATE_DONE, and the getServerAddress call below
		// depends on it, since that method throws in any other state.
		this.setConnectionState(LoginState.CONNECTED);
		Application.getInstance().getContactsManager().sendForegroundStatus();
		sender.onMessage(new ModelMessage(Build.MODEL));
		sender.onMessage(new InformQualityMessage(networkMonitor.getNetworkType()));
		if (needsServiceUpdate)
		{
			if (serviceUpdater == null)
			{
				serviceUpdater = new NatDetector();
			}
			serviceUpdater.testNat(getServerAddress(), message.getOutgoingQueue());
			needsServiceUpdate = false;
		}
	}

	public final void login(String username, String password) throws IOException, InterruptedException
	{
		LogManager.logger.debug("TeltelinConnectionManager: login");
		// Only one login per INITIALIZED state is allowed. In any other state the call logs and
		// returns without an exception, so a second login needs a logout first.
		if (state != LoginState.INITIALIZED)
		{
			final LoginState value = state;
			LogManager.logger
					.error("login can only be called when in initialized state! (State="
							+ (value == null ? "null" : value) + ")");
			return;
		}

		this.username = username;
		this.password = password;

		// starting ping watchdog
		watchdog = new VariableWatchdog(this, message
				.getOutgoingQueue(), message
				.getDispatcher(), new AlarmScheduler());
		watchdog.addObserver(watchdogObserver);
		// listen to connectivity changes
		networkMonitor.addObserver(connectivityObserver);
		// client security context
		credentials = new ClientSecurity();
		
		// When offline, the state becomes NO_INTERNET, and onConnectivityChange reconnects from
		// that state once a network is reported.
		if (networkMonitor.isConnected())
		{
			networkInfo = networkMonitor.getNetworkInfo();
			// start connection thread
			LogManager.logger
					.debug("TeltelinConnectionManager: login: starting connection thread");
			this.setConnectionState(LoginState.CONNECTING);
			connectionThread = new ConnectionThread(this,true,false);
			LogManager.logger
					.debug("TeltelinConnectionManager:login Starting "
							+ connectionThread.getName());
			connectionThread.start();
		}
		else
		{
			LogManager.logger.debug("TeltelinConnectionManager: login: no device internet connection");
			this.setConnectionState(LoginState.NO_INTERNET);
		}
	}
	
	/**
	 * Clears teltelinServer even when already INITIALIZED, so the next login always resolves the
	 * server again.
	 */
	public final void logout()
	{
		LogManager.logger.debug("TeltelinConnectionManager: logout");
		
		if (state != LoginState.INITIALIZED)
		{
			// The state changes first, so onConnectionError, which acts only in CONNECTING or
			// CONNECTED, ignores errors raised by the teardown below.
			this.setConnectionState(LoginState.INITIALIZED);
			
			networkMonitor.deleteObserver(connectivityObserver);
	
			closeConnection();
			
	        // stop watchdog
			if (watchdog != null)
	        {
				watchdog.deleteObserver(watchdogObserver);
				watchdog.stopWatchdog();
				watchdog = null;
			}
	        // A second logout skips this block and only clears the cached server below.
	        message.clearQueues();
			
			username = null;
			password = null;
			credentials = null;
		}
		
		synchronized (lock)
		{
			teltelinServer = null;
		}
	}
	
	public final LoginState getState()
	{
		return state;
	}

	public final boolean isConnected()
	{
		return state == LoginState.CONNECTED;
	}

	public final byte getNetworkType()
	{
		return networkMonitor.getNetworkType();
	}
	
	public final boolean isNetworkAvailable()
	{
		return networkMonitor.isConnected();
	}

	public final MessageListener getSessionSender()
	{
		return message.getOutgoingQueue();
	}

	public final MessageDispatcher getEventBus()
	{
		return message.getDispatcher();
	}
	
	public final MessageListener getSecondarySender()
	{
		return message.getIncomingQueue();
	}

	public final ClientSecurity getCredentials()
	{
		return credentials;
	}

	public final InetSocketAddress getServerAddress() throws UnknownHostException
	{
		// Outside CONNECTED this throws rather than returning null, and the connection may also be
		// absent then.
		if (state != LoginState.CONNECTED) {
			throw new UnknownHostException("Can't get server address while not connected!");
		}
		return connection.getAddress();
	}

	public final ConversationListener getWatchdog()
	{
		return watchdog;
	}

	public final ConnectionControl getConnection()
	{
		return connection;
	}

	public final TrafficLogger getTrafficLogger()
	{
		return trafficLogger;
	}

    /**
     * Get the IP address of the last non-loopback interface address found
     * @return the InetAddress type IP address or null if unable to retrieve address
     */
	public static InetAddress getLocalIpAddress() 
	{ 
	    InetAddress resultAddress = null;
	    Enumeration<NetworkInterface> interfaces = null;
	    try
	    {
	    	// A SocketException leaves interfaces null, which skips the loop and falls through to
	    	// the loopback address.
	    	interfaces = NetworkInterface.getNetworkInterfaces();
	    }
	    catch (SocketException e)
	    {
			LogManager.logger
					.error("TeltelinConnectionManager:getLocalIpAddress Scoket exception when trying to resolve local IP");
		}
	    
	    while (interfaces != null && interfaces.hasMoreElements()) 
	    { 
	       NetworkInterface nif = (NetworkInterface) interfaces.nextElement(); 
	       Enumeration<InetAddress> addresses = nif.getInetAddresses(); 
	       while(addresses.hasMoreElements()) 
	       { 
	          InetAddress address = (InetAddress) addresses.nextElement();
	          if (!address.isLoopbackAddress()) 
	          { 
	        	  LogManager.logger.verbose("TeltelinConnectionManager:getLocalIpAddress Address found = " + address.toString() +
	        			  " Interface=" + nif.getDisplayName() + "/" + nif.getName());
		          // Each match overwrites the previous one, so the last non-loopback address wins;
		          // it may be IPv4 or IPv6.
		          resultAddress = address;
	          }
	       } 
	    }
	    if (resultAddress == null)
	    {
	    	// A host whose only network is the loopback one (the server on the same host) dials
	    	// with the loopback address.
	    	LogManager.logger.warn("TeltelinConnectionManager:getLocalIpAddress Failed to resolve local address");
	    	resultAddress = InetAddress.getLoopbackAddress();
	    }
	    return resultAddress; 
	}
	
	/**
	 * Synchronized with onConnectionError, so a network change and a connection error cannot both
	 * restart the connection at once.
	 */
	synchronized void onConnectivityChange(boolean connected)
	{
		NetworkInfo currentInfo = networkMonitor.getNetworkInfo();
		LogManager.logger.debug("TeltelinConnectionManager:onConnectivityChange " + currentInfo);
		boolean sameNetwork = false;
		
		if (connected)
		{
			// Two networks count as the same only when both infos are null, or when type and
			// subtype both match. For example, a switch from Wi-Fi to mobile, or a change of
			// mobile subtype, counts as a different network.
			if (currentInfo == null) 
				sameNetwork = (networkInfo == null);
			else if (networkInfo == null)
				sameNetwork = false;
			else if (currentInfo.getType() != networkInfo.getType())
				sameNetwork = false;
			else if (currentInfo.getSubtype() != networkInfo.getSubtype())
				sameNetwork = false;
			else
				sameNetwork = true;
			
            if (!sameNetwork)
            {
            	switch (state)
            	{
            	case NO_INTERNET:
            	{
            		LogManager.logger.debug("TeltelinConnectionManager:onConnectivityChange Not same network(NO_INTERNET) reconnecting.");
            		reconnect();
            		break;
            	}
            	case CONNECTING:
            	case WRONG_CREDENTIALS:
            	case INITIALIZED:
            	{
            		LogManager.logger.debug("TeltelinConnectionManager:onConnectivityChange Not same network(" + state + ") ignoring");
            		break;
            		
            	}
            	case CONNECTED:
            	{
            		// A change of major type while connected reconnects. A subtype-only change
            		// keeps the connection and starts the watchdog's pinging instead.
            		if ((networkInfo != null) && (currentInfo != null) && (networkInfo.getType() != currentInfo.getType()))
            		{
            			LogManager.logger.debug("TeltelinConnectionManager:onConnectivityChange (CONNECTED) Not same major type reconnecting.");
                		reconnect();
            		}
            		else
            		{
	            		if (watchdog != null)
	            		{
	            			LogManager.logger.debug("TeltelinConnectionManager:onConnectivityChange Not same network (CONNECTED) pinging.");
	            			watchdog.start();
	            		}
	            		else
	            		{
	            			LogManager.logger.error("TeltelinConnectionManager:onConnectivityChange WD shouldn't be null when connected.");
	            		}
            		}
            		break;
            	}
            	}
            	
            	// Recorded after each differing change, so the next comparison is made against the
            	// newest network.
            	networkInfo = currentInfo;
            }
            else
            {
            	LogManager.logger.debug("TeltelinConnectionManager:onConnectivityChange Connected to the same network(" + state + ")");
            	// Returning to the same network still reconnects when the session was waiting in
            	// NO_INTERNET.
            	if (state == LoginState.NO_INTERNET)
            	{
            		reconnect();
            	}
            }
		}
		else if (!connected)
		{
			// Cleared so the next connected event compares against null and counts as a different
			// network.
			networkInfo = null;
			
			if (state == LoginState.CONNECTING || state == LoginState.CONNECTED) {
			
				LogManager.logger
						.debug("TeltelinConnectionManager: onConnectivityChange: internet connection is off");
	            
				// stop watchdog
				if (watchdog != null)
		        {
					watchdog.deleteObserver(watchdogObserver);
					watchdog.stopWatchdog();
					watchdog = null;
				}
			
				// Forces a new NAT test after the next successful handshake.
				needsServiceUpdate = true;
				
				closeConnection();
	            this.setConnectionState(LoginState.NO_INTERNET);
			}
		}
	}
	
    /**
     * Replaces the watchdog: the old one is detached and stopped before the new one is made, so
     * only one watchdog carries watchdogObserver. Setting CONNECTING before closeConnection stops
     * the interrupted old thread from being retried by onConnectionError.
     */
    private void reconnect()
	{
		LogManager.logger.debug("TeltelinConnectionManager:reconnect");
		
		// stop watchdog
		if (watchdog != null)
        {
			watchdog.deleteObserver(watchdogObserver);
			watchdog.stopWatchdog();
			watchdog = null;
		}

        this.setConnectionState(LoginState.CONNECTING);
		
		// Interrupts any running ConnectionThread and stops the messaging before the new thread
		// starts.
		closeConnection();

		watchdog = new VariableWatchdog(TeltelinConnectionManager.this, message
				.getOutgoingQueue(), message
				.getDispatcher(), new AlarmScheduler());
		watchdog.addObserver(watchdogObserver);

		needsServiceUpdate = true;
		connectionThread = new ConnectionThread(this,false,false);
		LogManager.logger
				.debug("TeltelinConnectionManager:reconnect Starting " + connectionThread.getName());
		connectionThread.start();
	}

	/**
	 * Acts only while CONNECTING or CONNECTED, so errors during NO_INTERNET, WRONG_CREDENTIALS or
	 * after logout are dropped. Unlike reconnect, it keeps the current watchdog and leaves
	 * needsServiceUpdate as it is.
	 */
	final synchronized void onConnectionError()
	{
		LogManager.logger.debug("TeltelinConnectionManager: onConnectionError");
		
		if (state == LoginState.CONNECTING || state == LoginState.CONNECTED)
		{

			LogManager.logger
					.debug("TeltelinConnectionManager: onConnectionError: closing and restarting connection");
	
			closeConnection();
			
			this.setConnectionState(LoginState.CONNECTING);
			
			connectionThread = new ConnectionThread(this,false,true);
			LogManager.logger
					.debug("TeltelinConnectionManager:onConnectionError Starting " + connectionThread.getName());
			connectionThread.start();
		}
	}

	/**
	 * Each part is checked and then cleared or stopped, so a second call finds nothing left to
	 * close.
	 */
	final void closeConnection()
	{
		
		LogManager.logger.debug("TeltelinConnectionManager:closeConnection");
		if (connection != null)
		{
			connection.close();
			connection = null;
		}
		if (connectionThread != null)
		{
			LogManager.logger.debug("TeltelinConnectionManager:closeConnection interrupting connection thread");
			connectionThread.interrupt();
			connectionThread = null;
		}
		if ((message != null) && message.isStarted())
		{
			message.stop();
		}
	}
	
	void setConnectionState(LoginState state)
	{
		LogManager.logger.debug("TeltelinConnectionManager: setConnectionState: " + state.name());
		this.state = state;

		// Observable skips notifyObservers unless setChanged ran first. Because setChanged runs on
		// every call, observers hear each call even when the state repeats, and they receive the
		// new state as the argument.
		this.setChanged();
		notifyObservers(state);
	}
}
