package com.teltelin.storage;

import java.util.concurrent.ConcurrentLinkedQueue;

import com.teltelin.logging.LogManager;

/**
 * A specialized concurrent linked queue with limited capacity. This queue
 * can only hold a certain number of objects. The queue polling can only start once a minimum
 * number of objects are enqueued.
 */
public final class BoundedQueue extends ConcurrentLinkedQueue {
    /**
     * The maximum number of objects allowed in this queue
     */
    private int capacity;
    /**
     * Minimum size of the queue in order to allow polling
     */
    private int bufferSize;

    /**
     * The actual size of this queue (potentially different than the queue size)
     */
    private int count;

    /**
     * Create a bounded queue
     * @param capacity The maximum number of objects allowed in this queue.
     * @param buffer the minimum size of the queue in order to allow polling
     *
     * The purpose of the buffer is to allow the caller to delay polling until a certain number of
     * objects are in the queue
     */
    public BoundedQueue( int capacity, int buffer ) {
        // Assertion
        if( buffer >= capacity ){
            // Valid arguments satisfy 0 < buffer < capacity. This check runs first, so a zero
            // buffer with zero capacity reports this message.
            throw new IllegalArgumentException( "Capacity must be larger than buffer size!" );
        }

        // A buffer of zero doesn't make any sense. At least two objects must be
        // present.
        else if( buffer <=0 || capacity <=0 ) {
            throw new IllegalArgumentException( "Arguments must be larger than 0!" );
        }

        this.capacity = capacity;
        bufferSize = buffer;
        count = 0;
    }

    /**
     * Add an object to the queue if the number of objects in the queue is less than the maximum
     */
    @Override
    public final synchronized boolean  offer( Object o ) {
        boolean success = false;
        // A full queue returns false instead of blocking, and count rises only on an accepted
        // offer.
        if( count < capacity ) {
            count++;
            success = super.offer(o);
        }
        return success;
    }

    /**
     * Remove an object from the queue if the number of objects in the queue is greater than the
     * minimum number of objects
     */
    @Override
    public final synchronized Object poll() {
        Object o = null;
        // With buffer 3, poll returns null until a fourth object arrives. Each successful poll
        // leaves at least 3 behind, so those stay until clear().
        if( count > bufferSize ) {
            o =super.poll();
            count--;
        }
        return o;
    }

    @Override
    public final synchronized int size() {
        // Reports count, the accepted offers minus successful polls, not a walk of the linked
        // nodes.
        return count;
    }

    @Override
    public final synchronized void clear(){
        // Resetting count here is the only way to release the objects that poll leaves behind.
        count =0;
        super.clear();
        LogManager.logger.debugTrace( "BufferedConcurrentLinkedQueue: clear: "+super.size());
    }
}
