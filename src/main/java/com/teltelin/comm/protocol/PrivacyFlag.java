package com.teltelin.comm.protocol;

/**
 * Privacy flag type.
 */
public enum PrivacyFlag {
    PF_Nickname(0), // 'Nick name' flag.
    PF_MoodText(1), // 'Mood' flag.
    PF_Picture(2), // 'Picture' flag.
    PF_FindByPhone(3), // 'Find by phone' flag.
    PF_ShowTeltelinSignatureInChat(4), // 'Show signature in chat' flag.
    PF_ShowTeltelinMoodText(5), // 'Show mood text' flag.
    PF_SaveAddressBook(6), // 'Save address book' flag.
    PF_Status(7); // Current status.

    private int it;

    // ctor.
    PrivacyFlag(final int value) {
        it = value;
    }

    /**
     * Returns the constructor value, not ordinal(). PF_Status (7) is the flag byte in
     * buildStatusFrame.
     */
    public final byte asByte() {
        return (byte) (it & 0xFF);
    }
}
