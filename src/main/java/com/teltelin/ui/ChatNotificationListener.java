package com.teltelin.ui;

import com.teltelin.ads.Ad;
import com.teltelin.ads.AdCallback;

/**
 * Passes each loaded ad to an AdViewUpdater through the chat activity's runOnUiThread, which runs
 * it at once on the UI thread or posts it there otherwise.
 */
final /* package */ class ChatNotificationListener implements AdCallback {
    /* package */final ChatActivity activity;

    /* package */ ChatNotificationListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        activity.runOnUiThread(new AdViewUpdater(this, ad));
    }
}
