package com.teltelin.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.teltelin.Conversation;

final class BuddyFilterTask implements Runnable
{
   private BuddyListAdapter owner;
   private String filter;

   BuddyFilterTask(final BuddyListAdapter owner, String filter)
   {
      this.owner = owner;
      this.filter = filter;
   }

   @Override
   public final void run()
   {
      // get the previous filter
      String prevFilter = owner.nameFilter.getFilterText();
      // set the new filter
      owner.nameFilter.setFilterText(filter);
      // update the filter chain
      owner.filterChain.addFilter(owner.nameFilter);

      // A case-insensitive extension of the previous filter can only narrow results; for example
      // "jo" after "j" reuses the shown items. An absent or empty previous filter, or an unrelated
      // one, starts from the full list.
      if((prevFilter == null || prevFilter.length() == 0) ||
         !filter.toLowerCase().startsWith(prevFilter.toLowerCase()))
      {
         // get the complete conversations list
         ArrayList conversations = owner.getBuddyList();
         synchronized(owner.lock)
         {
            filterAndSort(conversations);
         }
      }
      else
      {
         // we can filter the previous displayed items instead of filtering the whole buddy list
         synchronized(owner.lock)
         {
            // Works on a copy, so filtering doesn't alter the list the UI currently shows.
            filterAndSort(new ArrayList(owner.filteredItems));
         }
      }
   }

   /**
    * Callers hold owner.lock. Publishes a new list rather than changing the displayed one, then
    * posts the update.
    */
   private void filterAndSort(ArrayList all)
   {
      ArrayList filtered = new ArrayList();
      // filter
      for(int i = 0;i < all.size();i++)
      {
         Conversation buddy = (Conversation) all.get(i);
         if(!owner.filterChain.accept(buddy))
         {
            filtered.add(buddy);
         }
      }
      // sort
      Collections.sort(filtered,owner.contactComparator);
      // display
      owner.filteredItems = filtered;
      owner.activity.runOnUiThread(owner.updateTask);
   }
}
