/*
 * Applies a ShortSelfProfileMessage2 to the owning SelfContact in one batch, only when the message
 * carries a newer version than the stored short version.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.RoomInvitationState;
import com.teltelin.comm.message.ShortSelfProfileMessage2;

final class ContactUpdateListener implements MessageListener {
    private SelfContact owner;

    ContactUpdateListener(SelfContact owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Message message) {
        ShortSelfProfileMessage2 profileMsg = (ShortSelfProfileMessage2)message;
        // Equal or older versions are dropped whole, so a replayed or stale message cannot roll
        // back any field.
        if (profileMsg.getVersion() > owner.shortVersion) {
        	owner.beginBatch();
        	owner.setNickname(profileMsg.getNick());
        	owner.setMood(profileMsg.getMood());
        	owner.setEmail(profileMsg.getEmail());
        	owner.setPhoneNumber(profileMsg.getPhone());
        	// Address book search stays on for every invitation state except ERefusedState.
        	owner.setSearchAddressBook(profileMsg.getSearchPhoneBook() != RoomInvitationState.ERefusedState);
            owner.setShortVersion(profileMsg.getVersion());
            owner.endBatch();
        }
    }
}
