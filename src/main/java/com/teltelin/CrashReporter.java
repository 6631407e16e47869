/*
 * Uncaught-exception handler that logs the throwable and its stack trace and notifies its
 * observers. It then passes the exception on to the handler stored in previousHandler, if one is
 * set.
 */
package com.teltelin;

import android.util.Log;

import com.teltelin.logging.LogManager;

import java.util.Observable;

final class CrashReporter extends Observable implements
        Thread.UncaughtExceptionHandler {
    /**
     * Must be set by whoever installs this handler. While it is null, the exception goes no
     * further than the log and the observers.
     */
    Thread.UncaughtExceptionHandler previousHandler;

    public final void uncaughtException(Thread t, Throwable e) {
        LogManager.logger.info("UncaughtExceptionHandler.uncaughtException called!");
        
        LogManager.logger.error("Exception: " + e);
        LogManager.logger.error(Log.getStackTraceString(e));
        

        // setChanged is required before notifyObservers. Without it, java.util.Observable does not
        // notify anyone.
        setChanged();
        notifyObservers();

        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
