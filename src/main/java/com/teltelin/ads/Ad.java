/*
 * Common contract for an ad that supplies its view, shows itself, refreshes, and turns automatic
 * refresh on or off.
 */
package com.teltelin.ads;

import android.app.Activity;
import android.view.View;

public interface Ad {
    View getView(Activity activity);
    void show();
    void refresh();
    void startAutoRefresh();
    void stopAutoRefresh();
}
