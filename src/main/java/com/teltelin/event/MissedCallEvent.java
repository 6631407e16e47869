/*
 * Fixes the shared behaviour of every missed-call notification: it is silent, persistent, has
 * priority 10, and opens the events list when tapped.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.EventsActivity;

public abstract class MissedCallEvent extends CallEvent {

  @Override
  public final boolean isSilent() {
    return true;
  }

  @Override
  public final Intent createIntent() {
    Intent intent = new Intent(Application.getInstance().getAppContext(), EventsActivity.class);
    // CLEAR_TOP closes any activities stacked above an existing events screen instead of adding
    // another copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override
  public final int getStatusIconResId() {
    return R.drawable.ic_stat_notify_missed_call;
  }

  @Override
  public final int getPriority() {
    return 10;
  }

  @Override
  public final boolean isPersistent() {
    return true;
  }
}
