/*
 * Conference flavour of a video call. The constructor forces the base direction to OUTGOING and
 * the media type to group video, and keeps the real direction in conferenceDirection, which only
 * onIncomingStarted flips to INCOMING. A VIDCON_REJECT listener lives from
 * registerMessageListeners until resetCall. The class picks conference notifications and opens the
 * conference call screen. It sends a reject to the buddy when a still-ringing incoming call is
 * hung up, and it dispatches the conversation once the far end rings on an outgoing call.
 */
package com.teltelin.media2;

import android.content.Intent;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.ServiceId;
import com.teltelin.VidConHelper;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.event.CallEvent;
import com.teltelin.event.ConferenceInCallEvent;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.event.IncomingConferenceCallEvent;
import com.teltelin.event.MissedConferenceCallEvent;
import com.teltelin.event.OutgoingConferenceCallEvent;
import com.teltelin.comm.message.FarEndRingingMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.IncomingConferenceCallActivity;
import com.teltelin.ui.WindowManager2;
import com.teltelin.video.VideoUtils;

public class GroupVideoCall extends VideoCall {

    /**
     * Bound to this call; it is added in registerMessageListeners and removed in resetCall, both
     * on the connection manager's event bus.
     */
    private MessageListener rejectListener = new BridgeListener(this);
    /**
     * Read by the notification and far-end-ringing logic instead of the base direction, which the
     * constructor always overwrites with OUTGOING.
     */
    protected CallDirection conferenceDirection = CallDirection.OUTGOING;

    public GroupVideoCall(final CallDirection aDirection,
                          final String aNumber,
                          final Conversation aBuddy,
                          final String aCallSource) {
        super(aDirection, aNumber, ServiceId.EFastVideoConf, aBuddy, aCallSource);
        // Whatever aDirection is passed, the base direction ends up OUTGOING.
        direction = CallDirection.OUTGOING;
        callOrigin = ServiceId.EFastVideoConf;
        callManager = MediaType.GROUP_VIDEO_CALL;
    }

    public GroupVideoCall(final Conversation aBuddy) {
        this(CallDirection.OUTGOING, "0000000000000000000000000000000000000000", aBuddy, null);
    }

    @Override
    protected final void registerMessageListeners() {
        // Any change to which bus holds this listener must be mirrored in resetCall, or the
        // listener stays attached after the call.
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.VIDCON_REJECT, rejectListener);
        super.registerMessageListeners();
    }

    @Override
    protected TeltelinEvent createInCallNotification() {
        final CallEvent notification;
        // Missed only for an incoming conference that ended while still ringing and was not hung
        // up by the remote side, for example a local reject or a timeout.
        if (conferenceDirection == CallDirection.INCOMING && getCallState() == CallState.INCOMING && !isRemoteHangup()) {
            notification = new MissedConferenceCallEvent();
        } else {
            if (conferenceDirection == CallDirection.INCOMING) {
                notification = new IncomingConferenceCallEvent();
            } else {
                notification = new OutgoingConferenceCallEvent();
            }
            // Incoming and outgoing entries are marked as not new; only the missed entry keeps its
            // new flag.
            notification.setNew(false);
        }
        notification.setCallData(this);
        return notification;
    }

    @Override
    protected final void onIncomingStarted() {
        conferenceDirection = CallDirection.INCOMING;
    }

    @Override
    protected final void onFarEndRinging(final FarEndRingingMessage aMsg) {
        super.onFarEndRinging(aMsg);
        // The base handling runs first; the conversation is dispatched only for an outgoing
        // conference that is still DIALING, and only when there is a buddy.
        if (getCallState() ==  CallState.DIALING && conferenceDirection == CallDirection.OUTGOING) {     // far end ringing for OutgoingConferenceCall
            if (getBuddy() != null) {
                dispatchConversation(getBuddy());
            }
        }
    }

    @Override
    protected void startCallScreen() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity; getBuddy() must not be null here.
        final Intent videoCallIntent = new Intent(Application.getInstance().getAppContext(), IncomingConferenceCallActivity.class);
        videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        videoCallIntent.putExtra("buddyUserId", getBuddy().getIdentity().toString());

        Application.getInstance().getAppContext().startActivity(videoCallIntent);
    }

    @Override
    public final boolean answer(final BaseTeltelinActivity anActivity) {
        final boolean ok;
        // Answering is valid only while INCOMING; any other state is logged and refused.
        if (getCallState() != CallState.INCOMING) {
            LogManager.logger.error("GroupVideoCall.answer() Invalid state: " + getCallState() + " Call: " + this.toString());
            ok = false;
        } else if (VideoUtils.isQualityLimited()) {
            ok = false;
            if (anActivity != null) {
                anActivity.showDialog(1003);
            } else {
                Toast.makeText(Application.getInstance().getAppContext(),
                        R.string.dlg_video_performance_warning_text,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            stopRingtone();
            // The state moves straight to DIALING without the base answer path, then the
            // notification and call window are cleared before waiting for the call screen.
            callState = CallState.DIALING;
            removeInCallNotification();
            WindowManager2.getInstance().closeWindow(callWindow);
            waitForCallScreen();
            ok = true;
        }
        return ok;
    }

    @Override
    protected final void onHangup(final boolean aUserHangup) {
        // The reject must be sent before super.onHangup, while the state is still INCOMING. A user
        // hangup sends the user-reject text; any other hangup sends the missed-call text.
        if (getCallState() ==  CallState.INCOMING) { // hang up before an incoming conference call is accepted
            if (aUserHangup) {
                VidConHelper.sendRejectConference(getBuddy(), R.string.conference_reject_by_user);
            } else {
                VidConHelper.sendRejectConference(getBuddy(), R.string.conference_reject_missed_call);
            }
        }
        super.onHangup(aUserHangup);
    }

    @Override
    public void resetCall() {
        // Drops the reject listener added in registerMessageListeners before the base reset.
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.VIDCON_REJECT, rejectListener);
        super.resetCall();
    }

    @Override
    protected void onCallConnected() {
        // Replaces the base in-call notification with a conference event that holds this call, the
        // call info and, if present, the conversation. It is posted on the application event bus.
        inCallNotification = new ConferenceInCallEvent(this);
        inCallNotification.setBuddyId(getCallInfo());
        if (getBuddy() != null) {
            inCallNotification.setCall(getBuddy());
        }
        Application.getInstance().getEventBus().addNotification(inCallNotification);
    }

    @Override
    protected final void onCallReset() {
        // The base reset runs in every state except INCOMING, so a call that is still ringing
        // skips it.
        if (getCallState() != CallState.INCOMING) {
            super.onCallReset();
        }
    }

    public void dispatchConversation(Conversation aBuddy) {
        // The dispatch runs as a DispatchTask on the call's handler thread.
        runOnHandlerThread(new DispatchTask(this, aBuddy));
    }
}
