/*
 * Routes each incoming message first to every general listener and then to the listeners
 * registered for its type. Registration and delivery use different monitors, so listeners can be
 * added or removed while a message is being delivered. Copy-on-write sets let each delivery loop
 * walk a snapshot without further locking.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MessageDispatcher
implements MessageListener
{
    /**
     * Serializes deliveries: only one message at a time goes through onMessage, whatever thread
     * calls it.
     */
    private Object lock = new Object();
    /**
     * Maps each message type to its set of type-specific listeners.
     */
    private volatile ConcurrentHashMap destinations = new ConcurrentHashMap();
    /**
     * Listeners that get every message before the type-specific ones.
     */
    private volatile CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    
    /**
     * Synchronized so that two first registrations for the same type cannot each create a set and
     * lose one. Adding the same listener twice has no effect.
     */
    public final synchronized void addDestination(MessageType type, MessageListener listener)
    {
        CopyOnWriteArraySet set = (CopyOnWriteArraySet)destinations.get(type);
        if (set == null)
        {
            set = new CopyOnWriteArraySet();
            destinations.put(type, set);
        }
        set.add(listener);
    }
    
    /**
     * An emptied set stays in the map, so later messages of that type find a set but call no one.
     */
    public final synchronized void removeDestination(MessageType type, MessageListener listener)
    {
        CopyOnWriteArraySet set = (CopyOnWriteArraySet)destinations.get(type);
        if (set != null)
            set.remove(listener);
    }
    
    /**
     * Synchronizes on lock rather than this, so registration does not wait for a slow delivery. A
     * listener added during delivery misses the current message because the iterators work on
     * snapshots.
     */
    public final void onMessage(Message message)
    {
        synchronized (lock)
        {
            for (MessageListener listener : (CopyOnWriteArraySet<MessageListener>)listeners)
            {
                try
                {
                    // An IOException from one listener is logged and the next listener is still
                    // called. Other exceptions leave the loop and skip every remaining listener.
                    listener.onMessage(message);
                }
                catch (IOException e)
                {
                    LogManager.logger.error("MessageDestination(" + listener.getClass().getName() + ") threw an IOException");
                    e.printStackTrace();
                }
            }
            CopyOnWriteArraySet set = (CopyOnWriteArraySet)destinations.get(message.getType());
            // A type with no registrations is only logged at debug level.
            if (set == null)
            {
                LogManager.logger.debug("MessageDispatcher:post no destinations for " + message.getType());
            }
            else
            {
                Iterator iterator = set.iterator();
                while (true)
                {
                    if (!iterator.hasNext())
                        break;
                    MessageListener destination = (MessageListener)iterator.next();
                    try
                    {
                        destination.onMessage(message);
                    }
                    catch (IOException e)
                    {
                        LogManager.logger.error("MessageDestination(" + destination.getClass().getName() + ") threw an IOException");
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
