/*
 * Sends a tapped settings row to the activity, with the type of the ListItem that
 * SettingsListAdapter put in the row's tag.
 */
package com.teltelin.ui;

import android.view.View;

final class SettingsItemClickListener implements View.OnClickListener {
    private BaseSettingsActivity activity;

    SettingsItemClickListener(BaseSettingsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View paramView) {
        ListItem localListItem = (ListItem) paramView.getTag();
        activity.onSettingItemClick(paramView, localListItem.getType());
    }
}
