/*
 * Declares one callback, onEvent, which takes no arguments and returns nothing.
 */
package com.teltelin.event;

public interface EventListener
{
    void onEvent();
}
