/*
 * Click listener that finishes the About activity, closing that screen from whichever view it is
 * attached to.
 */
package com.teltelin.ui;

import android.view.View;

final /* package */ class CloseClickListener implements View.OnClickListener {
    private AboutActivity activity;

    /* package */CloseClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

}
