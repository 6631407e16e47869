/*
 * With no account saved in the fresh app, launching must leave the first account-creation screen
 * on top.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;

import com.teltelin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void withoutSavedAccountTheLauncherLeadsToTheAccountScreen() {
        Phone phone = new Phone();
        phone.launch();
        assertEquals(CreateAccount1Activity.class, phone.top().getClass());
    }
}
