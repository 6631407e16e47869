/*
 * Delivers an invitation SMS to a logged-in phone and checks that the inviting account, logged in
 * on a second phone, is shown a friend request. It also checks that the receiving app stores its
 * own number as validated. Each stub account carries a number. The SMS comes from the inviter's
 * number, its i parameter names the inviter, and its code is built by code() from the receiver's
 * own number.
 */
package com.teltelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.storage.ByteEncoder;
import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 38: an invitation SMS that arrives while logged in. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("alice", "secret1", "Alice", "15550001111");
        accounts.addUser("bob", "secret2", "Bob", "15550002222");
    });

    /** The code of an invitation link, as the inviting app builds it from the invited number. */
    private static String code(String number) {
        // The security instance is shared, so the default key is set on it before the payload is
        // transformed.
        ClientSecurity security = ClientSecurity.getInstance();
        security.initDefaultKey();
        byte[] data = ClientSecurity.preparePayload(number.getBytes());
        // Transforms the prepared payload in place, over its whole length.
        security.transformBits(true, data.length, data);
        // The code is one byte longer than the payload: its first byte repeats the transformed
        // payload's first byte and the whole payload follows, so n transformed bytes give n + 1
        // bytes to encode.
        byte[] code = new byte[data.length + 1];
        code[0] = data[0];
        System.arraycopy(data, 0, code, 1, data.length);
        return ByteEncoder.encode(code);
    }

    @Test
    public void anInvitationAsksTheInviterForFriendshipAndValidatesTheOwnNumber() throws Exception {
        // try-with-resources closes the second phone even when an assertion fails.
        try (OtherPhone bob = new OtherPhone()) {
            bob.logIn("bob", "secret2");

            Phone phone = new Phone();
            phone.launch();
            phone.tap("btnLogin");
            phone.type("txtLoginUser", "alice");
            phone.type("txtLoginPassword", "secret1");
            phone.tap("btnLogin");
            phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 15000);
            // The sender is the inviter's account number with a leading plus; the code carries the
            // receiver's number without one.
            phone.receiveSms("+15550002222", "Hi, join me talking for free: http://invite.chat.example/app/M.sis?n="
                    + code("15550001111") + "&i=bob");

            // waitFor returns the second phone's screen text, which the assertion prints on
            // failure.
            String screen = bob.waitFor("Alice wants to add you as a friend", 20000);
            assertTrue(screen, screen.contains("Alice wants to add you as a friend"));
            // The number stored as validated must be the one encoded in the link.
            assertEquals("15550001111",
                    Application.getInstance().getSharedPreferences().getString("last_validated_number", ""));
        }
    }
}
