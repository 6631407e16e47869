package com.teltelin.comm.protocol;

import com.teltelin.storage.Marker;

/**
 * CommHandlerCallback.
 */
final class CommHandlerCallback implements Marker {

    /** Handler. */
    private CommHandler handler;

    /**
     * Ctor.
     * 
     * @param handle
     *            the handle.
     */
    CommHandlerCallback(final CommHandler handle) {
        // CommHandler's constructor adds this object to JpcComm's listener list.
        handler = handle;
    }
}
