/*
 * Base for the UDP call connections. It keeps the call and owns a daemon timer per connection that
 * lives from onConnect to onDisconnect. An optional keep-alive task runs on that timer. Subclasses
 * call super.onConnect before scheduling their ping tasks on the timer, and implement onConnected.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.UdpMessagingConnection;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.io.IOException;

public abstract class UdpConnectionBase extends UdpMessagingConnection {

    protected Call session;
    private static int trafficClass = 65547;
    
    private int pingInterval = 500;
    private int maxPingCount = 8;
    private int connectTimeout = 5000;

    private TimerTask keepAliveTask = null;

    protected Timer timer;

    public UdpConnectionBase(String tag, InetAddress host, int remotePort, int localPort, Call call) throws SocketException, UnknownHostException {
        super(tag, host, remotePort, localPort);
        session = call;
    }

    /**
     * Packet size and buffer length both return the same static value.
     */
    @Override
    protected final int getPacketSize() {
        return trafficClass;
    }

    @Override
    protected final int getBufferLength() {
        return trafficClass;
    }

    @Override
    protected void onConnect() {
        super.onConnect();
        timer = new Timer(name + "Timer", true);

    }

    @Override
    protected void onDisconnect() {
        // Cancelling the timer drops every task scheduled on it, including ping and keep-alive
        // tasks; the next onConnect builds a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    protected final void updateSendPacket() {
        // Any earlier keep-alive is cancelled first, so at most one runs. The timer must already
        // exist, so this has to run after onConnect.
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
        }
        keepAliveTask = new KeepAliveTask(this);
        timer.schedule(keepAliveTask, 5000L, 5000L);
        LogManager.logger.info("UdpCallConnectionBase:startKeepAlive " + name);
    }

    protected final void stopKeepAlive() {
        if (keepAliveTask != null) {
            LogManager.logger.info("UdpCallConnectionBase:stopKeepAlive " + name);
            keepAliveTask.cancel();
            keepAliveTask = null;
        }
    }

    public abstract void onConnected() throws IOException;
    

}
