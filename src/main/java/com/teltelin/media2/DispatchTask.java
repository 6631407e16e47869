/*
 * Runs as a task that sends an invitation for the payload conversation, using the call name read
 * from the controller when the task runs.
 */
package com.teltelin.media2;

import com.teltelin.Conversation;
import com.teltelin.VidConHelper;
import com.teltelin.storage.TaskRunnable;

final class DispatchTask extends TaskRunnable
{
   private GroupVideoCall controller;

   DispatchTask(GroupVideoCall controller, Conversation payload)
   {
      super(payload);
      this.controller = controller;
   }

   @Override
   public final void run()
   {
      VidConHelper.sendInvite((Conversation)payload, controller.getCallInfo().getName());
   }
}
