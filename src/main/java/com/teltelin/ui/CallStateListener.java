/*
 * Call state callback for the call screen. On termination it detaches the screen's call listener
 * and message listener. Whenever the call's state differs from the state the screen last stored,
 * it saves the new state and schedules a UI refresh.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallState;
import com.teltelin.media2.ResultCallback;

final class CallStateListener implements ResultCallback
{
   final CallScreenActivity activity;

   CallStateListener( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onResult( Call call, CallState state )
   {
      LogManager.logger.info("CallScreenActivity:CallStateListener newState=" + state);
      if (state == CallState.TERMINATED)
      {
         call.removeListener( activity.callListener );

         if(activity.activeCall != null)
            activity.activeCall.getMessageQueue().removeListener(activity.callMessageListener);
      }
      // The check reads the call's current state rather than the reported one, so repeated reports
      // of an unchanged state cause no refresh.
      if (activity.uiState != call.getCallState())
      {
         activity.uiState = call.getCallState();
         activity.runOnUiThread(new RefreshRunnable2(this));
      }

   }
}
