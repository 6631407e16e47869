package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.Lifecycle;
import com.teltelin.logging.LogManager;

/**
 * Implementation of {@link Lifecycle}. Reacts to changes of the offline and GSM contacts visibility settings.
 */
final class OfflineContactsListener implements Lifecycle {
    private BuddyListAdapter adapter;

    /**
     * Constructor
     *
     * @param buddyListAdapter Parent {@link BuddyListAdapter}
     */
    /* package */ OfflineContactsListener(BuddyListAdapter buddyListAdapter) {
        adapter = buddyListAdapter;
    }

    /**
     * Reacts to the offline-contacts setting. Showing offline contacts removes the offlineFilter
     * filter, and hiding them adds it. The list is refreshed in both cases.
     */
    @Override
    public final void start() {
        LogManager.logger.info("onShowOfflineContactsChanged:" + !Application.getInstance().getAccountStore().isHideOffline());
        if (!Application.getInstance().getAccountStore().isHideOffline()) {
            adapter.filterChain.removeFilter(adapter.offlineFilter);
        } else {
            adapter.filterChain.addFilter(adapter.offlineFilter);
        }
        adapter.refresh();
    }

    /**
     * stop() reacts to the GSM-contacts setting in the same way, using gsmFilter as the filter,
     * and then refreshes.
     */
    @Override
    public final void stop() {
        LogManager.logger.info("onShowGSMContactsChanged:" + Application.getInstance().getAccountStore().isShowGSMContacts());
        if (Application.getInstance().getAccountStore().isShowGSMContacts()) {
            adapter.filterChain.removeFilter(adapter.gsmFilter);
        } else {
            adapter.filterChain.addFilter(adapter.gsmFilter);
        }
        adapter.refresh();
    }
}
