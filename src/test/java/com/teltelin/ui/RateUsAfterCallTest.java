package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.OtherPhone;
import com.teltelin.Phone;
import com.teltelin.ServerRule;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: after an app call long enough to need the call screen, the app asks once to be rated. */
@RunWith(RobolectricTestRunner.class)
public class RateUsAfterCallTest {
    @ClassRule
    public static final ServerRule stubs = ServerRule.aliceAndBob();

    @Test
    public void afterAFiveMinuteCallRateUsOpensTheMarketPageAndIsMarkedAsked() throws Exception {
        try (OtherPhone bob = new OtherPhone()) {
            Phone alice = new Phone();
            Phone.logInBoth(alice, "alice", "secret1", bob, "bob", "secret2");
            alice.tap("home_button");
            alice.tapItem("list", 1);
            alice.tap("btnCall");
            bob.waitFor("btnAcceptCall", 10000);
            bob.command("tap btnAcceptCall");
            // An audio call needs the call screen afterwards only when it lasted five minutes
            // (AudioCall.isCallScreenRequired), timed by java.util.Date, the real time, which
            // Robolectric does not shadow: the call is really kept up that long, both phones running.
            assertTrue(alice.screen(), alice.waitFor(() -> {
                try {
                    bob.command("wait 200");
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return alice.screen().contains("\"05:01\"");
            }, 320000));
            alice.tap("endCallButton");
            assertTrue(alice.screen(), alice.screen().contains("Do you like this app? Please take a moment to rate it."));
            alice.tap("button1");

            List<Intent> outside = alice.outside();
            Intent market = outside.get(outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.teltelin.playgrounds", market.getDataString());
            // the app keeps that it asked, so it asks no more
            assertTrue(Application.getInstance().getSharedPreferences().getBoolean("requested_rate_us", false));
        }
    }
}
