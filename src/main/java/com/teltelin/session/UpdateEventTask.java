/*
 * Background task that replaces an existing notification with the updated event carried as its
 * payload.
 */
package com.teltelin.session;

import com.teltelin.Application;
import com.teltelin.data.EntityState;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.storage.TaskRunnable;

final class UpdateEventTask extends TaskRunnable {
  private ParticipantsMessageHandler owner;

  UpdateEventTask(final ParticipantsMessageHandler owner, final TeltelinEvent event) {
    super(event);
    this.owner = owner;
  }

  @Override
  public final void run() {
    // The replace is skipped unless a setter has marked the event Modified since it was last
    // synced. New and Normal events are left alone.
    if (((TeltelinEvent) payload).getState() == EntityState.Modified) {
      Application.getInstance().getEventBus().replaceNotification((TeltelinEvent) payload);
    }
  }
}
