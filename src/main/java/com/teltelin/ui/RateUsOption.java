package com.teltelin.ui;

import android.content.Intent;
import android.net.Uri;

import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

/**
 * Opens the market details page for com.teltelin.playgrounds. Without an app handling the market
 * scheme, startActivity throws ActivityNotFoundException.
 */
final class RateUsOption implements DialogButton
{

   private BaseTeltelinActivity activity;

   RateUsOption(final BaseTeltelinActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onPressed()
   {
      Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.teltelin.playgrounds"));
      activity.startActivity(intent2);
   }

   @Override
   public final int getLabel() {
        return R.string.rate_us;
   }
}
