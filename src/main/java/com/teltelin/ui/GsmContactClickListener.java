package com.teltelin.ui;

import android.view.View;

/**
 * Maps a clicked row back to its adapter position. Row ids are position plus 10000, so id 10003
 * selects position 3.
 */
final class GsmContactClickListener implements View.OnClickListener
{

   private SelectGsmContactActivity activity;

   GsmContactClickListener( SelectGsmContactActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final void onClick( final View v )
   {
      //the id is relative to the cursor position, so must take in account the first index offset
      int adapterPosition = v.getId() - 10000;
      activity.finishWithContact(adapterPosition);
   }
}
