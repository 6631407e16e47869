/*
 * Callback that receives a message and may throw IOException while handling it.
 */
package com.teltelin.comm.message;

import java.io.IOException;

public interface MessageListener {

    void onMessage(Message message) throws IOException;

}
