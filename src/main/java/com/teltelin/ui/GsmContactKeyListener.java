/*
 * Key listener for the contact list. When the d-pad center key is released, it finishes the
 * activity with the contact in the selected row.
 */
package com.teltelin.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

final class GsmContactKeyListener implements View.OnKeyListener
{
   private SelectGsmContactActivity activity;

   GsmContactKeyListener(SelectGsmContactActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event)
   {
      boolean rc = false;

      if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
      {
         switch(event.getAction())
         {
            case KeyEvent.ACTION_UP:
               // Row view ids are offset by 10000, so a selected view with id 10003 gives adapter
               // position 3.
               int adapterPosition = ((ListView)v).getSelectedView().getId() - 10000;
               activity.finishWithContact(adapterPosition);
               rc = true;
               break;
         }
      }

      return rc;
   }
}
