package com.teltelin;

final class SessionReadyListener implements Lifecycle {

    private BuddyList buddyList;
    
    SessionReadyListener(final BuddyList buddyList) {
        this.buddyList = buddyList;
    }

    /**
     * A change of the hide-offline setting needs no action here.
     */
    public final void start() {
    }
    
    /**
     * A change of the show-GSM setting reloads the contacts, only for a logged-in user.
     */
    public final void stop() {
        if (Application.getInstance().isSessionCreated()) {
            buddyList.reloadContacts(false, true);
        }
    }
}
