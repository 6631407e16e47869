/*
 * Runnable that disables the add-user screen's input field together with the clicked view, through
 * UiHelper.setViewsEnabled with false.
 */
package com.teltelin.ui;

import android.view.View;

final /* package */ class HideViewsTask implements Runnable {
    private AddUserSubmitClickListener holder;

    /* package */HideViewsTask(AddUserSubmitClickListener addUserSubmitClickListener) {
        holder = addUserSubmitClickListener;
    }

    @Override
    public final void run() {
        UiHelper.setViewsEnabled(false, new View[] { holder.activity.userInput, holder.view });
    }
}
