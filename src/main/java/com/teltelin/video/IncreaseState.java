/*
 * Tracks decreases that follow an increase within 14 ticks; LOCKED caps VideoBitrateAdapter's
 * maximum bitrate.
 */
package com.teltelin.video;

enum IncreaseState {
    INITIALIZED,
    INCREASED,
    AFTER_DECREASE1,
    AFTER_DECREASE2,
    LOCKED;

}
