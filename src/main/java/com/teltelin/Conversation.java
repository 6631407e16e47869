/*
 * Contract for one chat contact or conversation row. It exposes its name, presence, identity,
 * avatar images and online flag, plus an unread counter that callers can read and set, and a merge
 * with another entry.
 */
package com.teltelin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.teltelin.data.Row;

public interface Conversation extends Row {
    NetworkType getStatus();
    
    void setState(DmCallback state);

    void mergeWith(Conversation buddy);
    
    void setUnreadCount(int unreadCount);
    
    String getName();
    String getNickname();
    PresenceStatus getProfile();
    UserId getIdentity();
    String getStatusText();
    String getAvatarUrl();
    int getType();
    
    String getDescription();
    Bitmap getAvatar();
    Bitmap getLargeAvatar();
    Bitmap getThumbnail();
    Drawable getDrawable2();
    boolean isOnline();
    int getUnreadCount();
}
