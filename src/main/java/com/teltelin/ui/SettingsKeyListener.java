/*
 * Lets the D-pad center key pick a settings row the way a tap does: on key release it hands the
 * selected row and its item type to the activity.
 */
package com.teltelin.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

final class SettingsKeyListener implements View.OnKeyListener {
    private BaseSettingsActivity activity;

    SettingsKeyListener(BaseSettingsActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View paramView, int keyCode,
            KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP)
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            ListView listView = (ListView) paramView;
            ListItem selectedItem = (ListItem) listView.getSelectedItem();
            // With no selected item the key is left unhandled; otherwise the row's pressed state
            // is cleared and the key is consumed.
            if (selectedItem != null) {
                View selectedView = listView.getSelectedView();
                this.activity.onSettingItemClick(selectedView, selectedItem.getType());
                selectedView.setPressed(false);
                return true;
            }
        }
        return false;
    }
}
