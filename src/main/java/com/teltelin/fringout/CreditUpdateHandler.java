/*
 * Handles short self-profile messages by copying their currency into the manager's existing
 * Balance and passing that same Balance to every registered listener.
 */
package com.teltelin.fringout;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.ShortSelfProfileMessage3;

import java.util.ArrayList;

final class CreditUpdateHandler implements MessageListener {

    private TeltelinOutManager manager;

    CreditUpdateHandler( TeltelinOutManager manager )  {
        this.manager = manager;
    }

    @Override
    public final void onMessage(final Message message) {
        final ShortSelfProfileMessage3 selfProfileMessage3;

        selfProfileMessage3 = (ShortSelfProfileMessage3)message;

        // Only the currency changes; the amount and status stay as set by the last user info.
        manager.balance.setCurrency( selfProfileMessage3.getCurrency() );

        for ( BalanceListener listener : (ArrayList<BalanceListener>)manager.items ) {
            listener.onBalanceChanged( manager.balance );
        }
    }
}
