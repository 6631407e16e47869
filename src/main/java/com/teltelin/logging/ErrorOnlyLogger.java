/*
 * Logger that passes only warnings and errors to logcat under the tag playgrounds, with no thread
 * prefix; every other level is ignored.
 */
package com.teltelin.logging;

import android.util.Log;

public final class ErrorOnlyLogger implements Logger  {
    public ErrorOnlyLogger() {
    }

    @Override
    public final void verbose( final String message ) {
    }

    @Override
    public final void debug( final String message ) {
    }

    @Override
    public final void info( final String message ) {
    }

    @Override
    public final void warn( final String message ) {
        Log.w("playgrounds", message);
    }

    @Override
    public final void error( final String message ) {
        // Unlike ErrorLogger, errors here produce no report file or notification.
        Log.e("playgrounds", message);
    }

    @Override
    public final void debugDetailed( final String message ) {
    }

    @Override
    public final void debugTrace( final String message ) {
    }
}
