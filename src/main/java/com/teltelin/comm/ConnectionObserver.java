/*
 * Marker interface that adds nothing to StreamProvider beyond a distinct type.
 */
package com.teltelin.comm;

public interface ConnectionObserver extends StreamProvider
{
}
