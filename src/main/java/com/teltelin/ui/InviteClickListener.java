/*
 * Click handler that starts the invite-to-conference screen from the call screen.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.view.View;

final class InviteClickListener implements View.OnClickListener
{

   private  CallScreenActivity activity ;

   InviteClickListener( CallScreenActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onClick( final View arg0 )
   {
      this.activity.startActivity(new Intent(this.activity, InviteToConferenceActivity.class));
   }
}
