package com.teltelin;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;
import com.teltelin.ui.BaseTeltelinActivity;

/**
 * Answers the CallManager's active call, passing payload as a BaseTeltelinActivity. Logs an error
 * instead when no call is active.
 */
final class AnswerCallAction extends TaskRunnable {
    private CallManager callManager;

    AnswerCallAction(CallManager consumer, BaseTeltelinActivity activity) {
        super(activity);
        this.callManager = consumer;
    }

    @Override
    public final void run() {
        if (this.callManager.activeCall != null) {
            this.callManager.activeCall.answer((BaseTeltelinActivity) this.payload);
        } else {
            LogManager.logger.error("CallManager.answer there is no active call.");
        }
    }
}
