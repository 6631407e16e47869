package com.teltelin.fringout;

/**
 * Holds the last reported teltelin-out balance with its status and currency symbol. Currency is the
 * only field that can change after construction.
 */
public final class Balance {

    private Character currency;
    private float balance;

    TeltelinOutStatus status;
    
    public Balance( TeltelinOutStatus status, Character currency, float balance )    {
        this.status = status;
        this.currency = currency;
        this.balance = balance;
    }

    public final Character getCurrency() {
        return currency;
    }

    public final float getBalance() {
        return balance;
    }

    public final String toString() {
        return "status: " + status.name() + " currency: " + currency + " balance: " + balance;
    }

    public final void setCurrency(final Character currency) {
        this.currency = currency;
    }
}
