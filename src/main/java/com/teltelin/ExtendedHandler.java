/*
 * Handler bound to a given Looper that can post a task and block the caller until the task has run
 * on that looper's thread.
 */
package com.teltelin;

import android.os.Handler;
import android.os.Looper;

import com.teltelin.logging.LogManager;

public final class ExtendedHandler extends Handler {
	public ExtendedHandler(Looper looper) {
		super(looper);
	}
	
	public final TaskHandle postAndWait(Runnable runnable) {
		Object lock = new Object();
		BlockingRunnable blocker = new BlockingRunnable(this, runnable, lock);
		// The lock is held from before the post until wait() releases it, so the task's notify
		// cannot happen before this thread is waiting and be lost.
		synchronized (lock) {
			post(blocker);
			try {
				lock.wait();
			} catch(InterruptedException e) {    
	            LogManager.logger.error("ExtendedHandler:postAndWait Exception while waiting for runnable to finish: " + e.toString());
	    		e.printStackTrace();
	    		// The interrupt flag is set again; the handle is returned even though the task may
	    		// not have finished.
	    		Thread.currentThread().interrupt();
			}
		} 
		return blocker.getResult();
    }
}
