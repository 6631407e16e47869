package com.teltelin;

/**
 * The current registration state.
 */
public enum RegistrationState
{
    /**
     * Not subscribed.
     */
    NOT_SUBSCRIBED,
    /**
     * Registration is in progress.
     */
    REGISTERING,
    /**
     * Subscribed.
     */
    SUBSCRIBED
}
