/*
 * Marks the step of VideoBitrateAdapter's bitrate-increase cycle, which onTimer advances on each
 * tick.
 */
package com.teltelin.video;

enum BitrateState {
    INITIALIZED,
    WAITING_FOR_BANDWIDTH_STATS,
    WAITING_FOR_TIMEOUT;
    
    private BitrateState() {}
}
