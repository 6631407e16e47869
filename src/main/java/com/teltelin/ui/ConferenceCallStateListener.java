/*
 * Watches an incoming conference call's state and closes the incoming-call screen once the call is
 * in progress or terminated; other states are only logged.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallState;
import com.teltelin.media2.ResultCallback;

final /* package */ class ConferenceCallStateListener implements ResultCallback {
    private IncomingConferenceCallActivity activity;

    /* package */ConferenceCallStateListener(IncomingConferenceCallActivity incomingConferenceCallActivity) {
        activity = incomingConferenceCallActivity;
    }

    @Override
    public final void onResult(Call call, CallState callState) {
        LogManager.logger.debug("IncomingConferenceCallActivity:onCallStateChanged newState=" + callState + " call=" + call);
        if (callState == CallState.IN_PROGRESS || callState == CallState.TERMINATED) {
            // Unregisters itself before finishing, so later state changes of the same call no
            // longer reach the finished activity.
            call.removeListener(this);
            activity.finish();
        }
    }
}
