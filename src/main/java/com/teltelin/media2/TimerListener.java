package com.teltelin.media2;

import java.util.Timer;

/**
 * Callback invoked with a task identifier and a Timer.
 */
public interface TimerListener
{
    void onTimer( int task, Timer bar );
}
