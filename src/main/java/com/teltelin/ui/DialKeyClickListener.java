/*
 * Parses the clicked view's tag with Integer.decode into an index, looks up that entry of the
 * activity's dialKeyCodes, and sends that key with the flag false.
 */
package com.teltelin.ui;

import android.view.View;

/**
 * Handles and dispatches click events in the dialpad.
 */
final class DialKeyClickListener implements View.OnClickListener {
  private DialerActivity activity;

  DialKeyClickListener(DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    int keyPos = Integer.decode((String) v.getTag()).intValue();
    int keyCode = activity.dialKeyCodes[keyPos];
    DialerActivity.sendKey(activity, keyCode, false);
  }
}
