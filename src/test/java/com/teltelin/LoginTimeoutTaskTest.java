package com.teltelin;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltelin.playgrounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** No server answers here: the login goes on, and after 45 s the user on the login screen is told. */
@RunWith(RobolectricTestRunner.class)
public class LoginTimeoutTaskTest {

    private static String message(Phone phone) {
        return phone.dialog() == null ? "" : ((TextView) phone.find("message")).getText().toString();
    }

    @Test
    public void aLoginThatTakesTooLongIsTold() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("btnLogin");
        phone.type("txtLoginUser", "hank");
        phone.type("txtLoginPassword", "secret12");
        phone.tap("btnLogin");
        String tooLong = phone.top().getString(R.string.Login_taking_too_long);
        assertTrue(phone.waitFor(() -> message(phone).equals(tooLong), 50000));
    }
}
