/*
 * Scrolls the sorter's list view to its first row by selecting position 0.
 */
package com.teltelin.ui;

final class SelectFirstRunnable implements Runnable {
    
    private ParticipantListSorter owner;

    SelectFirstRunnable(ParticipantListSorter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.holder.adapter.listView.setSelection(0);
    }
}
