/*
 * Starts and stops a pair of message pump threads over a UdpConnection. The reader pumps messages
 * from a UdpMessageReader into the owner's dispatcher. The writer pumps queued messages from a
 * MessageQueue into a MessageWriter on the connection's output stream, and callers enqueue
 * outgoing messages through getMessageQueue. start and stop must alternate; each throws
 * IllegalStateException when called out of order.
 */
package com.teltelin.comm;

import com.teltelin.DeviceDetector;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessagePumpThread;
import com.teltelin.comm.message.MessageQueue;
import com.teltelin.comm.message.UdpMessageReader;
import com.teltelin.comm.message.MessageWriter;
import com.teltelin.logging.LogManager;

/**
 * Manages the UDP message reader and writer threads.
 */
public final class UdpMessagingManager
{
    private TeltelinConnectionManager owner;
    private boolean started = false;

    private MessagePumpThread readerThread;
    private UdpMessageReader udpReader;

    private MessagePumpThread writerThread;
    private MessageWriter udpWriter;
    /**
     * The queue outlives start/stop cycles; messages left in it after stop remain until clearQueue
     * is called.
     */
    private MessageQueue messageQueue = new MessageQueue();

    public UdpMessagingManager()
    {
    }

    public synchronized void start(TeltelinConnectionManager connectionManager, UdpConnection udpConnection)
    {
        LogManager.logger.debug("Starting UDP messaging manager");

        this.owner = connectionManager;

        if (this.started)
        {
            throw new IllegalStateException("Already started!");
        }

        udpReader = new UdpMessageReader(udpConnection);
        udpWriter = new MessageWriter(udpConnection.openOutputStream());

        readerThread = new MessagePumpThread(udpReader, owner.message.getDispatcher());
        readerThread.setName("mUdpMessageReaderThread-" + udpConnection.name);
        writerThread = new MessagePumpThread(messageQueue, udpWriter);
        writerThread.setName("mMessageUdpWriterThread-" + udpConnection.name);

        // Raise the reader thread priority on specific devices
        int devIndex = DeviceDetector.getDeviceIndex();
        // Device indexes 4 and 5 get priority -10, above the Android default. setThreadPriority
        // only takes effect before a thread starts, so this must come before readerThread.start().
        if (devIndex == 4 || devIndex == 5)
        {
            readerThread.setThreadPriority(-10);
        }

        readerThread.start();
        writerThread.start();

        this.started = true;
    }

    public synchronized void stop()
    {
        LogManager.logger.debug("Stopping UDP messaging manager");

        if (!started)
        {
            throw new IllegalStateException("Not started yet!");
        }

        // Interrupting only signals the threads; stop does not wait for them to end. A later start
        // builds new threads, a new reader and a new writer.
        this.readerThread.interrupt();
        this.writerThread.interrupt();

        this.started = false;
    }

    public boolean isStarted()
    {
        return started;
    }

    public MessageListener getMessageQueue()
    {
        return this.messageQueue;
    }

    /**
     * Needs a prior start call, since owner is set there.
     */
    public MessageDispatcher getUdpTransport()
    {
        return owner.message.getDispatcher();
    }

    public void clearQueue()
    {
        messageQueue.clear();
    }
}
