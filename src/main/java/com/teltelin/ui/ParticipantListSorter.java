/*
 * Sorts the adapter's filtered items with its contact comparator while holding the adapter's lock,
 * then has the UI thread run the adapter's update task and a SelectFirstRunnable.
 */
package com.teltelin.ui;

import java.util.Collections;

/**
 * A helper class for sorting the participants list.
 *
 */
final class ParticipantListSorter implements Runnable {
  final ParticipantCountListener holder;

  ParticipantListSorter(ParticipantCountListener h) {
    holder = h;
  }

  @Override
  public final void run() {
    synchronized (holder.adapter.lock) {
      Collections.sort(holder.adapter.filteredItems, holder.adapter.contactComparator);
      holder.adapter.activity.runOnUiThread(holder.adapter.updateTask);
      holder.adapter.activity.runOnUiThread(new SelectFirstRunnable(this));
    }
  }
}
