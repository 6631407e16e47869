/*
 * Builds a lookup table that turns each ServiceState constant into a fixed case number from 1 to
 * 16, so a switch can run on a dense int found through the constant's ordinal. The table is filled
 * once, in the static initializer, the first time the class is used, and nothing here writes to it
 * afterwards. A lookup reads table[state.ordinal()]; for example REGISTERING gives 2 and
 * LOGIN_FAILED_WRONG_CREDENTIALS gives 16.
 */
package com.teltelin.ui;

import com.teltelin.ServiceState;

final
class ConnectionStateSwitchMap2 {
    /**
     * Sized from ServiceState.values() when the class loads, so every constant present at run time
     * has a slot and indexing by ordinal() stays in bounds, even for a state that gets no case
     * number.
     */
    static final int[] $SwitchMap$com$teltelin$ServiceState = new int[ServiceState.values().length];

    static {
        try {
            // Cases 1 to 16 follow the order below, and any ServiceState not listed stays 0.
            // Each catch lets the table build even if a constant is missing at run time.
            $SwitchMap$com$teltelin$ServiceState[ServiceState.REGISTERING_OPTIONAL_IDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.REGISTERING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.REGISTRATION_CANCELED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.REGISTERING_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.REGISTERING_SUCCEED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.LOGIN_CANCELED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.IN_LOGIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.SESSION_CREATED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.RECONNECTING.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.DISCONNECTED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.WAITING_FOR_CREDENTIALS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.STARTED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.TESTING_CONNECTION.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.NO_INTERNET_CONNECTION_NO_CREDENTIALS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.NO_INTERNET_CONNECTION_SAVED_CREDENTIALS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$teltelin$ServiceState[ServiceState.LOGIN_FAILED_WRONG_CREDENTIALS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
    }
}
