package com.teltelin.ui;

import android.view.View;

/**
 * Handles and dispatches long click events in the "dial" tab. 
 */
final class DialLongClickListener implements View.OnLongClickListener {
  /**
   * Sends key code 81 with the flag set to true.
   */
  private DialerActivity activity;

  DialLongClickListener(DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View view) {
    DialerActivity.sendKey(activity, 81, true);
    // Returning true consumes the long press, so no click is delivered after it.
    return true;
  }

}
