/*
 * Logs a test user into the app under Robolectric, opens the self-profile screen from the menu,
 * types a new nickname, mood and email, then closes the screen with back. It then polls the server
 * rule's copy of that user until the email arrives and checks the other two fields there. The rule
 * is a class rule, so its one account is shared by every test in the class.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 40: edit my profile; each field is saved when it loses the focus or the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SelfProfileActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("gina", "secret7", "Gina");
    });

    @Test
    public void editedFieldsReachTheServer() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "gina");
        phone.type("txtLoginPassword", "secret7");
        phone.tap("btnLogin");
        // Login finishes asynchronously, so the menu is used only once the rooms list is the top
        // activity; assertTrue fails the test if that never happens within the timeout.
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000));

        phone.menuItem("My profile");
        assertEquals(SelfProfileActivity.class, phone.top().getClass());
        assertEquals("Gina", ((TextView) phone.find("lblUserName")).getText().toString());
        phone.type("txtNickname", "Georgina");
        phone.type("txtMood", "Out sailing");
        phone.type("txtEmail", "gina@mail.example");
        phone.back();

        // The email is typed last, so only closing the screen can save it; the test polls for it
        // and then reads a fresh snapshot for the nickname and mood.
        assertTrue(phone.waitFor(() -> "gina@mail.example".equals(stubs.server.profile("gina").get("email")), 5000));
        Map<String, String> profile = stubs.server.profile("gina");
        assertEquals("Georgina", profile.get("nickname"));
        assertEquals("Out sailing", profile.get("mood"));
    }
}
