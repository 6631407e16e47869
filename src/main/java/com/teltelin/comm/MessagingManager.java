/*
 * Owns the message pipeline over one stream provider. start() wraps the provider's streams and
 * starts three pump threads: reader to incoming queue, outgoing queue to writer, and incoming
 * queue to dispatcher. The queues and dispatcher are created once in the constructor and kept
 * across start and stop. sendAndWait() builds a request-reply exchange on top by registering a
 * waiter for the reply type before queueing the request.
 */
package com.teltelin.comm;

import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessagePumpThread;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageQueue;
import com.teltelin.comm.message.MessageReader;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.MessageWriter;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.ResponseWaiter;
import com.teltelin.logging.LogManager;

public final class MessagingManager
{
    private MessagePumpThread readerThread;
    private MessagePumpThread writerThread;
    private MessagePumpThread dispatcherThread;
    private MessageReader reader;
    private MessageWriter writer;
    private MessageDispatcher dispatcher;
    private MessageQueue outgoingQueue;
    private MessageQueue incomingQueue;
    private boolean started;

    public MessagingManager()
    {
        super();
        this.started = false;
        this.dispatcher = new MessageDispatcher();
        this.incomingQueue = new MessageQueue();
        this.outgoingQueue = new MessageQueue();
    }

    /**
     * A call while already started only logs an error and opens no streams.
     */
    public final synchronized void start(StreamProvider streamProvider)
    {
        LogManager.logger.debug("Starting messaging manager");

        if(this.started)
        {
            LogManager.logger.error("MessagingManager:start Already started!");
        }
        else
        {
            this.reader = new MessageReader(streamProvider.openInputStream());
            this.writer = new MessageWriter(streamProvider.openOutputStream());

            this.readerThread = new MessagePumpThread(this.reader, this.incomingQueue);
            this.readerThread.setName("mMessageReaderThread");
            this.writerThread = new MessagePumpThread(this.outgoingQueue, this.writer);
            this.writerThread.setName("mMessageWriterThread");
            this.dispatcherThread = new MessagePumpThread(this.incomingQueue, this.dispatcher);
            this.dispatcherThread.setName("mMessageDispatcherThread");

            this.readerThread.start();
            this.writerThread.start();
            this.dispatcherThread.start();

            this.started = true;
        }
    }

    /**
     * Interrupts the three threads without joining them. Calling it when not started throws
     * IllegalStateException.
     */
    public final synchronized void stop()
    {
        LogManager.logger.debug("Stopping messaging manager");
        if( ! this.started)
        {
            throw new IllegalStateException("Not started yet!");
        }

        this.readerThread.interrupt();
        this.writerThread.interrupt();
        this.dispatcherThread.interrupt();

        this.started = false;
    }

    public final boolean isStarted()
    {
        return this.started;
    }

    final MessageListener getIncomingQueue()
    {
        return this.incomingQueue;
    }

    public final MessageListener getOutgoingQueue()
    {
        return this.outgoingQueue;
    }

    public final MessageDispatcher getDispatcher()
    {
        return this.dispatcher;
    }

    /**
     * Waits at most 45 s and then returns whatever the waiter holds. The waiter is registered
     * before the message is queued, and the lock is held across the enqueue, so a waiter that
     * notifies under the same lock cannot do so before wait() releases it.
     */
    public final Message sendAndWait(Message message, MessageType messageType) throws InterruptedException
    {
        ResponseWaiter responseActor = new ResponseWaiter();
        this.dispatcher.addDestination(messageType, responseActor);
        long waitTime = 45000;

        Object lockObject = responseActor.getLock();

        //Enter a lock
        synchronized(lockObject)
        {
            //Enqueue a message to be sent
            this.outgoingQueue.onMessage(message);

            //Wait for the expected response
            if(0L == waitTime)
            {
                lockObject.wait();
            }
            else
            {
                lockObject.wait(waitTime);
            }
        }
        // Removed after both a reply and a timeout, so the waiter does not stay registered with
        // the dispatcher.
        this.dispatcher.removeDestination(messageType, responseActor);
        return responseActor.getResponse();
    }

    /**
     * Drops pending messages in both directions but leaves the threads running.
     */
    public final void clearQueues()
    {
        this.incomingQueue.clear();
        this.outgoingQueue.clear();
    }
}
