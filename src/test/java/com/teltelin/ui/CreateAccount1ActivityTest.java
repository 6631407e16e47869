/*
 * Takes the first account screen through its id checks. A three-letter id is refused with the
 * format message. An id that is already registered makes the server offer three free variants. The
 * second variant, picked from the dialog, fills the id field and is registered on the next tap,
 * which moves on to the second account screen.
 */
package com.teltelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.teltelin.Phone;
import com.teltelin.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateAccount1ActivityTest {
    @ClassRule
    public static final ServerRule stubs = new ServerRule(accounts -> {
        accounts.addUser("bobby", "other12", "Bob");
    });

    @Test
    public void aBadIdIsRefusedAndATakenOneOffersFreeOnesOfWhichTheChosenOneIsRegistered() {
        Phone phone = new Phone();
        phone.launch();
        phone.type("txtUserId", "bob");
        phone.type("txtPassword", "secret12");
        phone.type("txtNickname", "Bobby");
        phone.tap("btnNext");
        assertEquals("User-ID must start with a letter and contain only letters or numbers, 4-15 characters.",
                ((TextView) phone.find("message")).getText().toString());
        // button3 is the error dialog's neutral button; tapping it returns to the form for the
        // next attempt.
        phone.tap("button3");

        phone.type("txtUserId", "bobby");
        phone.tap("btnNext");
        // The suggestions arrive as an AlertDialog with a list, so the wait lasts until such a
        // dialog is showing.
        phone.waitFor(() -> phone.dialog() instanceof AlertDialog && ((AlertDialog) phone.dialog()).getListView() != null, 20000);
        ListView ids = ((AlertDialog) phone.dialog()).getListView();
        assertEquals("bobby1", ids.getAdapter().getItem(0));
        assertEquals(3, ids.getAdapter().getCount());

        phone.tapItem("select_dialog_listview", 1);
        assertEquals("bobby2", ((TextView) phone.find("txtUserId")).getText().toString());
        phone.tap("btnNext");
        phone.waitFor(() -> phone.top() instanceof CreateAccount2Activity, 20000);
        assertEquals(CreateAccount2Activity.class, phone.top().getClass());
        assertNotNull(stubs.server.profile("bobby2"));
    }
}
