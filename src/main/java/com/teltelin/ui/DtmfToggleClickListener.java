/*
 * Click handler that acts only while the active call is in progress: it reveals the DTMF layout,
 * sets up the bottom bar for it, and flips the showingTimer flag.
 */
package com.teltelin.ui;

import android.view.View;
import android.view.ViewGroup;

import com.teltelin.media2.CallState;
import com.teltelin.playgrounds.R;

final class DtmfToggleClickListener implements View.OnClickListener
{

   private  CallScreenActivity activity ;

   DtmfToggleClickListener( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onClick( final View v )
   {
      if (activity.activeCall.getCallState() == CallState.IN_PROGRESS)
      {
         ViewGroup placeHolder = (ViewGroup)activity.findViewById(R.id.callscreen_dtmf_layout);
         //if dialer is not already showing, show it
         if (!activity.showingTimer)
         {
            placeHolder.setVisibility(View.VISIBLE);
            activity.setupBottomBar( true);
         }
         // The flag flips on every in-progress click, but views change here only when it goes from
         // false to true; the next click just clears it.
         activity.showingTimer = !activity.showingTimer;
      }
   }
}
