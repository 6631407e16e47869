/*
 * Tracks self-profile change requests for the owning SelfContact. sendRequest applies the
 * requested value locally in a batch, only when the given version is newer than the stored short
 * version. requestCompleted only logs the value as a failed nickname change.
 */
package com.teltelin;

import com.teltelin.comm.message.SelfProfileChangeMessage;
import com.teltelin.comm.message.SelfProfileProperty;
import com.teltelin.logging.LogManager;

final class ProfileFieldListener implements RequestTracker {
    private SelfContact owner;

    ProfileFieldListener(SelfContact owner) {
        this.owner = owner;
    }

    @Override
    public final void sendRequest(PendingRequest request, int version) {
        SelfProfileChangeMessage selfProfileMsg = (SelfProfileChangeMessage)request;
        // With an equal or older version nothing runs, not even the batch calls.
        if (owner.shortVersion < version) {
        	owner.beginBatch();
            // Each recognised property first raises the short version, then sets its field from
            // the value bytes decoded with the platform charset. An unknown property opens and
            // closes an empty batch without touching the version.
            if (selfProfileMsg.getProperty() == SelfProfileProperty.NICKNAME) {
            	owner.setShortVersion(version);
            	owner.setNickname(new String(selfProfileMsg.getNewValue()));
            } else if (selfProfileMsg.getProperty() == SelfProfileProperty.MOOD_TEXT) {
            	owner.setShortVersion(version);
            	owner.setMood(new String(selfProfileMsg.getNewValue()));
            } else if (selfProfileMsg.getProperty() == SelfProfileProperty.PHONE_NUMBER) {
            	owner.setShortVersion(version);
            	owner.setPhoneNumber(new String(selfProfileMsg.getNewValue()));
            } else if (selfProfileMsg.getProperty() == SelfProfileProperty.EMAIL) {
            	owner.setShortVersion(version);
            	owner.setEmail(new String(selfProfileMsg.getNewValue()));
            } else if (selfProfileMsg.getProperty() == SelfProfileProperty.SCAN_ADDRESS_BOOK) {
            	owner.setShortVersion(version);
                byte[] data = selfProfileMsg.getNewValue();
                // A first byte of 1 turns search on and any other value turns it off; an empty
                // value array throws here.
                owner.setSearchAddressBook(data[0] == 1);
            }
            owner.endBatch();
        }
    }

    @Override
    public final void requestCompleted(PendingRequest request) {
        SelfProfileChangeMessage msg = (SelfProfileChangeMessage)request;
        String name = new String(msg.getNewValue());

        LogManager.logger.error("Failed to change nickname to:" + name);
    }
}
