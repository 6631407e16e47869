package com.teltelin;

import com.teltelin.comm.message.LongProfileResponseMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;

final class BuddyUpdateHandler implements MessageListener {

    private BuddyList buddyList;

    BuddyUpdateHandler(final BuddyList buddyList) {
        this.buddyList = buddyList;
    }

    /**
     * Expects only long-profile responses; any other message type fails the cast. A fresh
     * ContactInfo built from the profile is handed to refreshBuddy.
     */
    public final void onMessage(Message msg) {
        LongProfileResponseMessage response = (LongProfileResponseMessage)msg;
        ContactInfo item;
        item = new ContactInfo(response.getProfile());

        item.beginBatch();
        item.updateFromBitmap(response.getBitmap(), response.getName(), response.getVersion());
        item.endBatch();

        buddyList.refreshBuddy(item);
    }
}
