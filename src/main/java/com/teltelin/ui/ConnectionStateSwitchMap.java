/*
 * Lookup table from ServiceState ordinals to small fixed integers. It is filled once, in the
 * static initializer, when the class is first used, and is read by indexing with a state's
 * ordinal().
 */
package com.teltelin.ui;

import com.teltelin.ServiceState;

/**
 * Maps each ServiceState ordinal to a case number from 1 to 16. Any state not assigned below
 * keeps the value 0.
 */
final class ConnectionStateSwitchMap
{
    /**
     * Sized to the number of ServiceState constants, so every ordinal is a valid index; for
     * example, STARTED reads as 2 and REGISTERING as 16.
     */
    final static int[] values;

    static
    {
        // values() is read at run time, so the array length follows the enum that is actually
        // loaded rather than the sixteen cases written here.
        values = new int[ServiceState.values().length];

        // Each assignment has its own guard. If a constant is missing from ServiceState at run
        // time, only that entry stays 0, and class initialisation does not fail.
        try
        {
            // Case numbers follow the order of these try blocks, 1 through 16, not the order in
            // which the constants are declared in ServiceState.
            values[ServiceState.STARTING.ordinal()] = 1;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.STARTED.ordinal()] = 2;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.TESTING_CONNECTION.ordinal()] = 3;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.NO_INTERNET_CONNECTION_NO_CREDENTIALS.ordinal()] = 4;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.NO_INTERNET_CONNECTION_SAVED_CREDENTIALS.ordinal()] = 5;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.REGISTERING_FAILED.ordinal()] = 6;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.REGISTERING_OPTIONAL_IDS.ordinal()] = 7;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            // Each guard covers exactly one constant, so a missing LOGIN_CANCELED would leave only
            // its own slot at 0 while the later numbers still get assigned.
            values[ServiceState.LOGIN_CANCELED.ordinal()] = 8;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.WAITING_FOR_CREDENTIALS.ordinal()] = 9;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.LOGIN_FAILED_WRONG_CREDENTIALS.ordinal()] = 10;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.IN_LOGIN.ordinal()] = 11;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.LOAD_SETTINGS.ordinal()] = 12;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.DISCONNECTED.ordinal()] = 13;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.RECONNECTING.ordinal()] = 14;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ServiceState.SESSION_CREATED.ordinal()] = 15;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            // The last number assigned is 16, so every entry in the table lies between 0 and 16.
            values[ServiceState.REGISTERING.ordinal()] = 16;
        }
        catch ( NoSuchFieldError e )
        {
        }
    }
}
