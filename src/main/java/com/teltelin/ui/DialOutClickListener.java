/*
 * On click, creates an outgoing AudioCall to the number currently in the activity's number field,
 * using ESIPServiceId and null for both remaining arguments, and dials it through the activity.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.ServiceId;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.CallDirection;

/**
 * Handles and dispatches click events in the "dial" tab.
 */
final class DialOutClickListener implements View.OnClickListener {
  private DialerActivity activity;

  DialOutClickListener(DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    AudioCall call =
        new AudioCall(CallDirection.OUTGOING, activity.numberField
            .getText().toString(), ServiceId.ESIPServiceId, null, null);
    call.dial(activity);
  }

}
