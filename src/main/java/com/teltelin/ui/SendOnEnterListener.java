/*
 * Lets the keyboard's send action trigger the chat send button.
 */
package com.teltelin.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Implementation of {@link TextView.OnEditorActionListener}. Sends typed text on the IME send action.
 */
final /* package */ class SendOnEnterListener implements TextView.OnEditorActionListener {
    private ChatActivity activity;
    private ImageView sendButton;

    /* package */SendOnEnterListener(ChatActivity chatActivity, ImageView sendBtn) {
        activity = chatActivity;
        sendButton = sendBtn;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Any other action id returns false, so the default editor handling goes on.
        if (i == EditorInfo.IME_ACTION_SEND) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // In fullscreen input-method mode the click is skipped and false is returned, leaving
            // the action to the default editor handling.
            if (!imm.isFullscreenMode()) {
                // Sending reuses the send button's click handler, so typed text goes through the
                // same path as a tap on the button.
                sendButton.performClick();
                return true;
            }
        }
        return false;
    }
}
