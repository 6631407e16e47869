/*
 * Enumerates five login states, including no-internet and wrong-credentials outcomes.
 */
package com.teltelin.comm;

public enum LoginState
{
    INITIALIZED, 
    NO_INTERNET, 
    WRONG_CREDENTIALS, 
    CONNECTING,
    CONNECTED
}
