/*
 * Stops the transport's keep-alive pings once the call reaches IN_PROGRESS; other call states are
 * ignored.
 */
package com.teltelin.connection.direct;

import com.teltelin.media2.Call;
import com.teltelin.media2.CallState;
import com.teltelin.media2.ResultCallback;

final class SessionStateListener implements ResultCallback {

    private UdpMediaChannel channel;
    
    SessionStateListener(UdpMediaChannel ch) {
        channel = ch;
    }
    
    @Override
    public final void onResult(Call session, CallState data) {
        if (data == CallState.IN_PROGRESS) {
            // UdpStateListener starts keep-alive only before this state, so this ends it.
            channel.transport.stopKeepAlive();
        }
    }
}
