/*
 * Builds the tap intent for an in-call notification tied to one conference call. While that call
 * is still incoming it opens the incoming-conference screen; otherwise it uses the generic in-call
 * behaviour.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.media2.CallState;
import com.teltelin.ui.IncomingConferenceCallActivity;

public final class ConferenceInCallEvent extends InCallEvent {
  private GroupVideoCall conference;

  public ConferenceInCallEvent(final GroupVideoCall conference) {
    this.conference = conference;
  }

  @Override
  public final Intent createIntent() {
    Intent intent;
    // This checks the state of the stored conference, not the call manager's active call as the
    // parent does. The buddyUserId extra comes from getCall(), so setCall or setBuddyId must have
    // run first.
    if (conference.getCallState() == CallState.INCOMING) {
      intent = new Intent(Application.getInstance().getAppContext(), IncomingConferenceCallActivity.class);
      intent.putExtra("buddyUserId", getCall().getIdentity().toString());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    } else {
      intent = super.createIntent();
    }
    return intent;
  }
}
