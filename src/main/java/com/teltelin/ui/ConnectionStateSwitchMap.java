package com.teltelin.ui;

import com.teltelin.ConnectionState;

/**
 * Maps each ConnectionState ordinal to a case number from 1 to 16. Any state not assigned below
 * keeps the value 0.
 */
final class ConnectionStateSwitchMap
{
    final static int[] values;

    static
    {
        // The array is sized from the enum at run time, so every ordinal has a slot even if the
        // enum gains constants.
        values = new int[ConnectionState.values().length];

        // Each assignment has its own guard. If a constant is missing from ConnectionState at run
        // time, only that entry stays 0, and class initialisation does not fail.
        try
        {
            values[ConnectionState.STARTING.ordinal()] = 1;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.STARTED.ordinal()] = 2;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.TESTING_CONNECTION.ordinal()] = 3;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.NO_INTERNET_CONNECTION_NO_CREDENTIALS.ordinal()] = 4;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.NO_INTERNET_CONNECTION_SAVED_CREDENTIALS.ordinal()] = 5;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.REGISTERING_FAILED.ordinal()] = 6;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.REGISTERING_OPTIONAL_IDS.ordinal()] = 7;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.LOGIN_CANCELED.ordinal()] = 8;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.WAITING_FOR_CREDENTIALS.ordinal()] = 9;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.LOGIN_FAILED_WRONG_CREDENTIALS.ordinal()] = 10;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.IN_LOGIN.ordinal()] = 11;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.LOAD_SETTINGS.ordinal()] = 12;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.DISCONNECTED.ordinal()] = 13;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.RECONNECTING.ordinal()] = 14;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.SESSION_CREATED.ordinal()] = 15;
        }
        catch ( NoSuchFieldError e )
        {
        }

        try
        {
            values[ConnectionState.REGISTERING.ordinal()] = 16;
        }
        catch ( NoSuchFieldError e )
        {
        }
    }
}
