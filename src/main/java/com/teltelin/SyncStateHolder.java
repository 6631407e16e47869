package com.teltelin;

public final class SyncStateHolder {

    private UserProfile store = new UserProfile();

    private TransferState state = TransferState.NONE;

    public final UserProfile getStore() {
        return store;
    }

    /**
     * Acts only on a change. Entering DONE pushes the stored profile's visibility to the address
     * book search setting of the self contact.
     */
    public final void setState(TransferState value) {
        if (state != value) {
            state = value;
            if (state == TransferState.DONE) {
                Application.getInstance().getSessionHolder().getSelfContact().setSearchAddressBook(store.isVisible());
            }
        }
    }
}
