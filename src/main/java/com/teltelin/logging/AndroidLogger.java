/*
 * Logger that writes every level to Android logcat under the tag playgrounds, prefixing each
 * message with the current thread name in brackets. It extends ErrorLogger, so construction
 * prepares the error report directory and error also produces a report.
 */
package com.teltelin.logging;

import android.util.Log;

public final class AndroidLogger extends ErrorLogger
{
    public AndroidLogger() {
    }

    @Override
    public final void debug(final String message) {
        Log.d( "playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
    }

    @Override
    public final void error(final String message) {
        Log.e("playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
        // Besides logging to logcat, this writes a numbered error file and may post a
        // notification.
        reportError( message );
    }

    @Override
    public final void info(final String message) {
        Log.i("playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
    }

    @Override
    public final void verbose(final String message) {
        Log.v("playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
    }

    @Override
    public final void warn(final String message) {
        Log.w("playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
    }

    @Override
    public final void debugDetailed( final String message ) {
        // Both detailed levels log exactly like debug.
        Log.d( "playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
    }

    @Override
    public final void debugTrace( final String message ) {
        Log.d( "playgrounds", "[" + Thread.currentThread().getName() + "] " + message);
    }
}
