/*
 * On click, passes the chat activity and MediaType.AUDIO to ChatActivity.access$1800; the video
 * button listener makes the same call with MediaType.VIDEO.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.media2.MediaType;

/**
 * Implementation of {@link View.OnClickListener}. Initiates audio call.
 */
final /* package */ class AudioButtonClickListener implements View.OnClickListener {
    private ChatActivity activity;

    /* package */AudioButtonClickListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        ChatActivity.access$1800(activity, MediaType.AUDIO);
    }
}
