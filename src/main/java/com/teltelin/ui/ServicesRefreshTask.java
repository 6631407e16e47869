/*
 * Reloads the services adapter's data and tells its views to redraw; the adapter keeps an instance
 * as refreshRunnable.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;

final class ServicesRefreshTask implements Runnable {
    private ServicesListAdapter adapter;
    
    ServicesRefreshTask(ServicesListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        LogManager.logger.info("ServicesListAdapter:UI runnable ");
        this.adapter.loadData();
        this.adapter.notifyDataSetChanged();
    }
}
