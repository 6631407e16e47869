/*
 * Timeout task for an unanswered incoming conference: when run, it hangs up through the call
 * manager and closes the incoming-call screen.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;

final /* package */ class ConferenceTimeoutTask implements Runnable {
    private IncomingConferenceCallActivity activity;

    /* package */ ConferenceTimeoutTask(IncomingConferenceCallActivity incomingConferenceCallActivity) {
        activity = incomingConferenceCallActivity;
    }

    /**
     * Rejects the incoming conference call once the timeout has expired.
     */
    @Override
    public final void run() {
        // Removes any further pending posts of this same task from the main handler, so the
        // rejection cannot run a second time.
        Application.getInstance().getMainHandler().removeCallbacks(this);
        LogManager.logger.debug("IncomingConferenceCallActivity timeout expired - rejecting conference");
        Application.getInstance().getCallManager().hangup(false, 0);
        activity.finish();
    }
}
