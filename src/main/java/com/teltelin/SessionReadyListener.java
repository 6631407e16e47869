package com.teltelin;

final class SessionReadyListener implements SessionListener {

    private BuddyList buddyList;
    
    SessionReadyListener(final BuddyList buddyList) {
        this.buddyList = buddyList;
    }

    public final void onSessionClosed() {
    }
    
    /**
     * Contacts reload only for a logged-in user; a closing session needs no action.
     */
    public final void onSessionReady() {
        if (Application.getInstance().getLoginManager().isLoggedIn()) {
            buddyList.reloadContacts(false, true);
        }
    }
}
