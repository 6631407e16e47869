/*
 * Handles a request to join a group video call. It checks three conditions in order: a call is
 * already active, the user is in a GSM call, or the network cannot carry video. The first one that
 * holds sends the inviter a rejection text chosen for that case. Only when all three pass does it
 * build an incoming GroupVideoCall, hand it to the owner's call thread and start it.
 */
package com.teltelin;

import com.teltelin.comm.message.VidconJoinMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.TaskRunnable;
import com.teltelin.video.VideoUtils;

/**
 * Handles a request to join a group video call.
 */
final class JoinGroupCallHandler extends TaskRunnable
{
    /**
     * The relay that gives access to the call state.
     */
    private BcEventRelay manager;

    JoinGroupCallHandler(BcEventRelay mgr, VidconJoinMessage msg)
    {
        // The message is kept as the task payload, and run casts it back to VidconJoinMessage.
        super(msg);
        manager = mgr;
    }

    @Override
    public final void run()
    {
        final VidconJoinMessage message = (VidconJoinMessage) payload;
        final UserId userId = message.getUserId();
        final Conversation invitorInfo =
                Application.getInstance().getContextManager().getContact(userId);

        if (manager.owner.activeCall != null)
        {
            LogManager.logger.warn("CallManager.mJoinGroupCallHandler but Active call is not null. Sending hangup..");
            VidConHelper.sendRejectConference(invitorInfo, 
                R.string.conference_reject_in_call);
        }
        else if (manager.owner.inGsmCall)
        {
            LogManager.logger.warn("CallManager.mJoinGroupCallHandler user is in a GSM call so the call"
                                    + " will be disconnected. ");
            VidConHelper.sendRejectConference(invitorInfo,
                R.string.conference_reject_in_call);
        }
        else if (!VideoUtils.isNetworkVideoCapable()) //Slow network
        {
            VidConHelper.sendRejectConference(invitorInfo,
                R.string.conference_reject_slow_network);
        }
        else
        {
            // The message text is the session id for the new call.
            final String sessionId = message.getText();
            GroupVideoCall call = new GroupVideoCall(CallDirection.INCOMING, sessionId, invitorInfo, null);

            LogManager.logger.debug("CallManager.mJoinGroupCallHandler " + call.toString());
            // The call is given to the call thread before startIncomingCall runs on it.
            manager.owner.runOnCallThread(call);
            call.startIncomingCall();
        }
    }
}
