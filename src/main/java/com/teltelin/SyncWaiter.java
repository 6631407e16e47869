/*
 * Wakes one thread waiting on the shared lock when a response message is handled. A notify that
 * comes before any thread waits is lost.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageHandler;

final class SyncWaiter implements MessageHandler {

    private BuddyList buddyList;

    private Object lock;

    SyncWaiter(final BuddyList buddyList, final Object lock) {
        this.buddyList = buddyList;
        this.lock = lock;
    }

    public final void handle(final Message msg) {
        // Wake up the thread waiting for the response
        synchronized (lock) {
            lock.notify();
        }
    }
}
