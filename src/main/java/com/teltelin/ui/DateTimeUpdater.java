/*
 * Runnable that shows a session entry's start time on the activity as a medium-style date and time
 * on two lines, then refreshes the chat model if one is set.
 */
package com.teltelin.ui;

import java.text.DateFormat;
import java.util.Date;

import com.teltelin.SessionEntry;

final class DateTimeUpdater implements Runnable
{

   private  ChatIncomingListener owner ;
   private  SessionEntry timeSource ;

   DateTimeUpdater( final ChatIncomingListener owner, SessionEntry timeSource )
   {
      this.owner = owner;
      this.timeSource = timeSource;
   }

   @Override
   public final void run()
   {
      Date activeCallDate = timeSource.getStartTime();
      // Both the date view and the chat model may be absent, and each step is skipped when its
      // target is null.
      if ( null != this.owner.activity.dateText )
      {
         this.owner.activity.dateText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(activeCallDate) + '\n' + DateFormat.getTimeInstance(DateFormat.MEDIUM).format(activeCallDate));
      }
      if ( null != this.owner.activity.chatModel )
      {
         this.owner.activity.chatModel.refresh();
      }
   }
}
