/*
 * Click listener that opens the self-profile activity's dialog with id 1011, the same id
 * SelfProfileClickListener uses.
 */
package com.teltelin.ui;

import android.view.View;

final /* package */ class ShowDialogClickListener implements View.OnClickListener {
    private SelfProfileActivity activity;

    /* package */ShowDialogClickListener(SelfProfileActivity selfProfileActivity) {
        activity = selfProfileActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(1011);
    }
}
