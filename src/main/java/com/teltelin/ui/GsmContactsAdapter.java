package com.teltelin.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class GsmContactsAdapter extends BaseAdapter
{

   private SelectGsmContactActivity activity;

   GsmContactsAdapter( SelectGsmContactActivity activity )
   {
      this.activity = activity;
   }

   @Override
   public final int getCount()
   {
      final int count = this.activity.cursor.getCount();
      // An empty cursor still reports one row, so createItemView gets position 0. Count 0 gives 1,
      // count 5 gives 5.
      return 0 >= count ? 1 : count;
   }

   @Override
   public final Object getItem(final int position)
   {
      // Only moves the cursor; the reads that follow take that row.
      this.activity.cursor.moveToPosition(position);
      return null;
   }

   @Override
   public final long getItemId( int position )
   {
      // The row of that position, which the list may ask for before it shows the row. Returns -1
      // for an empty cursor.
      getItem(position);
      return 0 == this.activity.cursor.getCount() ? -1 : this.activity.cursor.getLong(this.activity.idColumn);
   }

   @Override
   public final View getView( int position, View convertView, ViewGroup parent )
   {
      return this.activity.createContactView(position);
   }
}
