/*
 * Dialog button labelled with the no-thanks string; its press handler does nothing.
 */
package com.teltelin.ui;

import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

final class NoThanksOption implements DialogButton
{

   private BaseTeltelinActivity activity;

   NoThanksOption(final BaseTeltelinActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onPressed()
   {
   }

    @Override
    public final int getLabel() {
        return R.string.no_thanks;
    }
}
