/*
 * Holds the child views of one buddy list row. They are looked up once by id from the row's root
 * view, so later binding need not search the tree again.
 */
package com.teltelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.playgrounds.R;

final class BuddyViewHolder
{
   private View  rootView;
   public  TextView    nicknameView;
   public  TextView    moodView;
   public  ImageView   statusImageView;
   public  ImageView   buddyImageView;
   public  boolean     hasAllViews;

   public BuddyViewHolder( View rootView )
   {
      this.rootView = rootView;
      this.nicknameView = (TextView)this.rootView.findViewById(R.id.txtBuddyNickname);
      this.moodView = (TextView)this.rootView.findViewById(R.id.txtMood);
      this.statusImageView = (ImageView)this.rootView.findViewById(R.id.imgStatusImage);
      this.buddyImageView = (ImageView)this.rootView.findViewById(R.id.imgBuddy);
      // True only when all four lookups found a view. A layout missing any of these ids yields
      // false, and callers can check it before using the fields.
      this.hasAllViews = (null != this.nicknameView) && (null != this.moodView) &&
                         (null != this.statusImageView) && (null != this.buddyImageView);
   }
}
