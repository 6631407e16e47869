/*
 * Runnable that carries one message string and passes it to the call screen's doShowMessage when
 * run.
 */
package com.teltelin.ui;

import com.teltelin.storage.TaskRunnable;

final class MessageShowTask extends TaskRunnable
{

   private CallScreenActivity activity;

   MessageShowTask(CallScreenActivity activity, final String message)
   {
      super(message);
      this.activity = activity;
   }

   @Override
   public final void run()
   {
      this.activity.doShowMessage((String)payload);
   }
}
