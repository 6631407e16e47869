package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.teltelin.Conversation;

/**
 * Hides entries the offer listener rejects, sorts the rest with buddyBank, and publishes them as
 * the displayed list.
 */
final class BuddyListSorter implements Runnable
{
   private BuddyListAdapter owner;

   BuddyListSorter(final BuddyListAdapter owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      // The list from getBuddyList is filtered and sorted in place.
      ArrayList all = owner.getBuddyList();
      ArrayList hiddenItems = new ArrayList();
      for (int i = 0; i < all.size(); i++)
      {
         Conversation entry = (Conversation) all.get(i);
         if (owner.offerListener.accept(entry))
         {
            hiddenItems.add(entry);
         }
      }
      // remove the hidden entries
      all.removeAll(hiddenItems);
      // sort the remaining
      Collections.sort(all, owner.buddyBank);
      // The swap and the UI update post both happen under owner.lock.
      synchronized(owner.lock)
      {
         owner.filteredItems = all;
         owner.activity.runOnUiThread(owner.updateTask);
      }
   }
}
