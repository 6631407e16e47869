package com.teltelin.comm.protocol;

/**
 * callback interface for events related to services.
 */
public interface ServiceListener {

    // empty.
}
