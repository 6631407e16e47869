/*
 * Logs in, opens the landline screen from the rooms list and follows its buy-credit button to the
 * self-care web activity. The page is fetched twice, plain and with an amount parameter, and both
 * times must report zero credit, the second also saying no payment was taken. Credit is then added
 * on the server, and back on the rooms list the header must show it.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: subscribe to the landline service; the self-care site refuses an unpaid top-up; credit bought shows in the header. */
@RunWith(RobolectricTestRunner.class)
public class TeltelinOutInfoActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("carol", "secret3", "Carol");
    });

    @Test
    public void subscribingOpensTheSelfCareSiteWhichRefusesAnUnpaidTopUpAndBoughtCreditShowsInTheHeader() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "carol");
        phone.type("txtLoginPassword", "secret3");
        phone.tap("btnLogin");
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000));

        phone.tap("fringout_button");
        assertEquals(TeltelinOutInfoActivity.class, phone.top().getClass());
        phone.tap("btnBuyCredit");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SelfCareWebActivity, 10000));

        String page = phone.webPage(null);
        assertTrue(page, page.contains("Account: carol") && page.contains("Credit: $0.00"));
        page = phone.webPage("&amount=10");
        assertTrue(page, page.contains("no payment was taken") && page.contains("Credit: $0.00"));

        // The credit of 10 is added straight to the server account, not through the page; the poll
        // below waits until the rooms list is on top and its header reads "$10.00".
        stubs.server.addLandlineCredit("carol", 10);
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity
                && "$10.00".equals(((TextView) phone.find("fringout_credit_text")).getText().toString()), 5000));
    }
}
