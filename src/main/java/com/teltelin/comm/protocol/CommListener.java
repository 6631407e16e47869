package com.teltelin.comm.protocol;

/**
 * Communication listener.
 */
public interface CommListener {

    // empty.
}
