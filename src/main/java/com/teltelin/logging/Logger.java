/*
 * Logging levels that every logger provides; each takes a plain message string, and an
 * implementation may ignore any level.
 */
package com.teltelin.logging;

public interface Logger {

    public void verbose( final String message );

    public void debug( final String message );

    public void info( final String message );

    public void warn( final String message );

    public void error( final String message );

    public void debugDetailed( final String message );

    public void debugTrace( final String message );
}
