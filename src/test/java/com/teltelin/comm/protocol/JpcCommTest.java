/*
 * On a fresh launch, with no accounts on the stub server, fills in the registration form and waits
 * for the second registration screen. The server must then have received exactly two pings: event
 * 70 first, then 71 carrying the new user id and nickname.
 */
package com.teltelin.comm.protocol;

import static org.junit.Assert.assertEquals;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.CreateAccount2Activity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 47: a registration sends its statistics pings, the start (70) and the success (71). */
@RunWith(RobolectricTestRunner.class)
public class JpcCommTest {
    /**
     * A per-test rule with no accounts, so the pings list holds only this test's pings.
     */
    @Rule
    public final ServerRule stubs = new ServerRule(accounts -> { });

    @Test
    public void aRegistrationPingsItsStartAndItsSuccess() {
        Phone phone = new Phone();
        phone.launch();
        phone.type("txtUserId", "carol7");
        phone.type("txtPassword", "secret12");
        phone.type("txtNickname", "Carol");
        phone.tap("btnNext");
        // The wait is not asserted; if the second screen never comes, the ping count check below
        // fails instead.
        phone.waitFor(() -> phone.top() instanceof CreateAccount2Activity, 20000);
        List<Map<String, String>> pings = stubs.server.pings();
        // The list is printed on failure to show which pings arrived.
        assertEquals(pings.toString(), 2, pings.size());
        assertEquals("70", pings.get(0).get("EventId"));
        assertEquals("71", pings.get(1).get("EventId"));
        assertEquals("carol7", pings.get(1).get("UserId"));
        assertEquals("Carol", pings.get(1).get("Nick"));
    }
}
