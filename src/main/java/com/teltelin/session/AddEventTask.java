/*
 * Background task that passes a newly created event, carried as the task payload, to the
 * application event bus as a new notification.
 */
package com.teltelin.session;

import com.teltelin.Application;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.storage.TaskRunnable;

final class AddEventTask extends TaskRunnable {

  private ParticipantsMessageHandler owner;

  AddEventTask(final ParticipantsMessageHandler owner, final TeltelinEvent event) {
    super(event);
    this.owner = owner;
  }

  @Override
  public final void run() {
    Application.getInstance().getEventBus().addNotification((TeltelinEvent) payload);
  }
}
