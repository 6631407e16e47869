/*
 * Represents the persistent notification shown while a call is in progress. The conversation and
 * the buddy id are kept in step: setCall copies the conversation's identity into buddyId, and
 * setBuddyId looks up the matching contact. createIntent picks the screen from the call manager's
 * active call, while open always starts the call screen. The event never reports itself as new, is
 * never silent, and auto-cancels.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.UserId;
import com.teltelin.media2.Call;
import com.teltelin.media2.GroupVideoCall;
import com.teltelin.media2.CallState;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.CallScreenActivity;
import com.teltelin.ui.IncomingConferenceCallActivity;

public class InCallEvent extends TeltelinEvent {

  protected Conversation call;

  public final Conversation getCall() {
    return call;
  }

  public void setCall(Conversation call) {
    // The field is assigned directly rather than through setBuddyId. So the id is not written to
    // the value buffer, the row state is not changed, and the conversation just set is not
    // replaced by a looked-up contact.
    this.call = call;
    buddyId = call.getIdentity();
  }

  @Override
  public final void setBuddyId(UserId buddyId) {
    super.setBuddyId(buddyId);
    // This replaces any conversation set earlier with the one the context manager gets or creates
    // for this id. It is how an event rebuilt by loadFromCursor regains its conversation.
    call = Application.getInstance().getContextManager().getOrCreateContact(buddyId);
  }

  public InCallEvent() {
    // The base constructor sets the flag to true; this stores false in the IsNew column. isNew()
    // is overridden to report false either way.
    setNew(false);
  }

  @Override
  public Intent createIntent() {
    Intent intent = null;
    Call mediaCall = Application.getInstance().getCallManager().getActiveCall();
    // With no active call the result stays null, so callers must handle a missing intent.
    if (mediaCall != null) {
      if (mediaCall instanceof GroupVideoCall && mediaCall.getCallState() == CallState.INCOMING) {
        intent = new Intent(Application.getInstance().getAppContext(), IncomingConferenceCallActivity.class);
        intent.putExtra("buddyUserId", call.getIdentity().toString());
      } else {
        intent = new Intent(Application.getInstance().getAppContext(), CallScreenActivity.class);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    return intent;
  }

  @Override
  public final int getIconResId() {
    return R.drawable.top_teltelin_call;
  }

  @Override
  public final EventType getType() {
    return EventType.IN_CALL;
  }

  @Override
  public final int getPriority() {
    return 100;
  }

  @Override
  public final boolean isSilent() {
    return false;
  }

  @Override
  public final boolean isNew() {
    return false;
  }

  @Override
  public final boolean isPersistent() {
    return true;
  }

  @Override
  public final String getContentText() {
    // Falls back to the buddy id's name when no conversation is attached. getBigText below uses
    // the same rule.
    String username = call != null ? call.getNickname() : buddyId.getName();
    return String.format(resources.getString(R.string.notification_in_call_text), username);
  }

  @Override
  public final int getStatusIconResId() {
    return R.drawable.ic_stat_notify_call;
  }

  @Override
  public String getBigText() {
    String username = call != null ? call.getNickname() : buddyId.getName();
    return String.format(resources.getString(R.string.notification_in_call_text), username);
  }

  @Override
  public final String getTickerText() {
    return resources.getString(R.string.notification_in_call_ticker);
  }

  @Override
  public final String getTitle() {
    return resources.getString(R.string.notification_in_call_title);
  }

  @Override
  public final String getDeepLink() {
    return null;
  }

  @Override
  public final void open(BaseTeltelinActivity activity) {
    activity.startActivity(new Intent(activity, CallScreenActivity.class));
  }

  @Override
  public final boolean isAutoCancel() {
    return true;
  }
}
