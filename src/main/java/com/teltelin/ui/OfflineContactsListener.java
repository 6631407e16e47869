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
     * Reacts to the offline-contacts setting. Showing offline contacts removes the ioListener
     * filter, and hiding them adds it. The list is refreshed in both cases.
     */
    @Override
    public final void start() {
        LogManager.logger.info("onShowOfflineContactsChanged:" + Application.getInstance().getAccountStore().isShowOfflineContacts());
        if (Application.getInstance().getAccountStore().isShowOfflineContacts()) {
            adapter.offerListener.removeFilter(adapter.ioListener);
        } else {
            adapter.offerListener.addFilter(adapter.ioListener);
        }
        adapter.refresh();
    }

    /**
     * stop() reacts to the GSM-contacts setting in the same way, using anListener as the filter,
     * and then refreshes.
     */
    @Override
    public final void stop() {
        LogManager.logger.info("onShowGSMContactsChanged:" + Application.getInstance().getAccountStore().isShowGsmContacts());
        if (Application.getInstance().getAccountStore().isShowGsmContacts()) {
            adapter.offerListener.removeFilter(adapter.anListener);
        } else {
            adapter.offerListener.addFilter(adapter.anListener);
        }
        adapter.refresh();
    }
}
