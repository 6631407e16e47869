/*
 * Tick for the call screen's message display. Each run counts down messageCount; when the count
 * reaches zero, the shown message is removed from the call's queue, and the next message is shown
 * or the message view is hidden if the queue is empty.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.storage.MessageQueue;

final class MessageQueueTicker implements Runnable
{
   private CallScreenActivity activity;

   MessageQueueTicker( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void run()
   {
      if(activity.activeCall != null)
      {
         activity.messageCount--;
         // Only exactly zero expires the message; for example, a count of 3 expires on the third
         // run.
         if(activity.messageCount == 0)
         {
            MessageQueue messageQueue = activity.activeCall.getMessageQueue();
            // remove the expired message
            messageQueue.poll();
            // reopen the one-message gate
            activity.canShowMessage = true;
            // show the next message in the queue
            String nextToShow = (String) messageQueue.peek();
            if(nextToShow == null)
            {
               // no more messages
               activity.messageView.setVisibility(View.GONE);
               activity.messageView.setText("");
            }
            else
            {
               activity.showMessage(nextToShow);
            }
         }
      }
   }
}
