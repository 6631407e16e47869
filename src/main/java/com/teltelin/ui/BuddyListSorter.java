package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.teltelin.Conversation;

/**
 * Hides the entries that the filter chain accepts (a filter accepts what it hides), sorts the rest
 * with contactComparator, and publishes them as the displayed list.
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
         if (owner.filterChain.accept(entry))
         {
            hiddenItems.add(entry);
         }
      }
      // remove the hidden entries
      all.removeAll(hiddenItems);
      // sort the remaining
      Collections.sort(all, owner.contactComparator);
      // The swap and the UI update post both happen under owner.lock.
      synchronized(owner.lock)
      {
         owner.filteredItems = all;
         owner.activity.runOnUiThread(owner.updateTask);
      }
   }
}
