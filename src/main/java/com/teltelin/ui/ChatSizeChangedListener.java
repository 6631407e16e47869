/*
 * Layout listener that hides the chat ad frame when the layout shrinks and shows it again
 * otherwise. It keeps the largest top value seen in the activity's pendingState and compares each
 * new top against it.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.logging.LogManager;

final /* package */ class ChatSizeChangedListener implements LayoutListener2 {
    final ChatActivity activity;

    /* package */ChatSizeChangedListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        LogManager.logger.verbose("ChatActivity: OnSizeChangedListener: " + left + " " + top + " " + right + " " + bottom);
        // pendingState only grows, so it always holds the maximum top reported so far.
        if (top > activity.pendingState) {
            activity.pendingState = top;
        }
        if (activity.adFrame != null) {
            // A drop of more than 10 hides the ads: with a maximum of 800, top 789 hides the
            // frame, while top 790 falls to the show branch.
            if (top < activity.pendingState - 10) { //hide ads on soft keyboard open
                if (activity.adFrame.getVisibility() != View.GONE) {
                    activity.adFrame.post(new AdFrameHideTask(this));
                }
            } else if (Application.getInstance().getState() == ServiceState.SESSION_CREATED) {
                // Showing also requires a created session; otherwise the frame is left as it is.
                activity.adFrame.post(new AdFrameShowTask(this));
            }
        }
    }
}
