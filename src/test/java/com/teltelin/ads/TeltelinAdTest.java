/*
 * Logs in, opens the buddy list and waits for an image to appear inside the ad layout, then checks
 * that it is 320 by 50. Clicking it must hand another app a view intent for a numbered house-ad
 * page. banner searches the view tree again on every check, so no reference to a view is kept
 * across waits.
 */
package com.teltelin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;
import com.teltelin.ui.BuddyListActivity;
import com.teltelin.ui.VideoRoomsListActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 45: the ad server's policy names the in-house ad, whose banner shows in the buddy list and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class TeltelinAdTest {
    /**
     * A class rule starts one server for all of the class's tests and stops it after them.
     */
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("ivan", "secret9", "Ivan");
    });

    /**
     * Depth-first search that returns the first ImageView in child order. It returns the view
     * itself if that is one, and null when nothing matches; a null view gives null because
     * instanceof is false.
     */
    private static ImageView banner(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHouseBannerShowsInTheBuddyListAndOpensItsPage() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "ivan");
        phone.type("txtLoginPassword", "secret9");
        phone.tap("btnLogin");
        assertTrue(phone.waitFor(() -> phone.top() instanceof VideoRoomsListActivity, 20000));

        phone.tap("home_button");
        assertEquals(BuddyListActivity.class, phone.top().getClass());
        // Waits up to 10 s, since the banner may still be missing when the buddy list first shows.
        assertTrue(phone.waitFor(() -> banner(phone.find("ad_layout")) != null, 10000));
        Drawable image = banner(phone.find("ad_layout")).getDrawable();
        assertEquals(320, image.getIntrinsicWidth());
        assertEquals(50, image.getIntrinsicHeight());

        banner(phone.find("ad_layout")).performClick();
        // Lets the click run for a second before the intents handed to other apps are read.
        phone.settle(1000);
        // The last intent handed outside the app is taken as the one the click sent.
        Intent page = phone.outside().get(phone.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page must be a house page whose name is a single digit.
        assertTrue(String.valueOf(page.getData()), String.valueOf(page.getData()).matches("http://ads\\.example/AdsManagment/house/\\d\\.html"));
    }
}
