/*
 * Click handler that selects the tag whose WindowKey is stored as the clicked view's tag.
 */
package com.teltelin.ui;

import android.view.View;

final class TagClickListener implements View.OnClickListener{

    private BaseTeltelinActivity activity;

    TagClickListener (BaseTeltelinActivity activity){
        this.activity= activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.selectTag((WindowKey) view.getTag());
    }
}
