/*
 * On click, passes the chat activity and MediaType.VIDEO to ChatActivity.access$1800; the audio
 * button listener makes the same call with MediaType.AUDIO.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.media2.MediaType;

/**
 * Implementation of {@link View.OnClickListener}. Initiates video call.
 */
final /* package */ class VideoButtonClickListener implements View.OnClickListener {
    private ChatActivity activity;

    /* package */VideoButtonClickListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        ChatActivity.access$1800(activity, MediaType.VIDEO);
    }
}
