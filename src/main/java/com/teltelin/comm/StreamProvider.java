package com.teltelin.comm;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides stream implementations for connections
 */
public interface StreamProvider
{
    /**
     * Get an input stream to the receiving parent
     */
    InputStream openInputStream();

    /**
     * Get an output stream to the remote server
     */
    OutputStream openOutputStream();
}
