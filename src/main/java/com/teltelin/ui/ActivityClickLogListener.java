/*
 * Click listener that, on every click, writes a fixed marker line to standard output and does
 * nothing else.
 */
package com.teltelin.ui;

import android.view.View;

final class ActivityClickLogListener implements View.OnClickListener{

    private BaseTeltelinActivity activity;

    ActivityClickLogListener(BaseTeltelinActivity activity) {
        this.activity= activity;
    }

    @Override
    public final void onClick(View view) {
        System.out.println("ONCLICK");
    }
}
