/*
 * Dialog click listener that turns the global logging switch on when option index 0 is chosen and
 * off for any other index.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.LogSettings;

final class PrivacyOptionListener implements DialogInterface.OnClickListener {

  private InfoActivity activity;

 PrivacyOptionListener(InfoActivity activity) {
   this.activity = activity;
 }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
	 LogSettings.loggingEnabled = (which == 0);
  }
}
