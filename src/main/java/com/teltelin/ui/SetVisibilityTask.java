/*
 * Runnable that shows or hides the chat's typing icon.
 */
package com.teltelin.ui;

import android.view.View;

final /* package */ class SetVisibilityTask implements Runnable {
    private ContactStatusListener listener;
    private boolean visible;

    /* package */ SetVisibilityTask(ContactStatusListener contactStatusListener, boolean statusVisible) {
        listener = contactStatusListener;
        visible = statusVisible;
    }

    @Override
    public final void run() {
        // Hiding uses INVISIBLE rather than GONE, so the icon keeps its space and the layout does
        // not shift.
        listener.activity.typingIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
