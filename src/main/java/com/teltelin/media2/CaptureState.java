package com.teltelin.media2;

/**
 * States of the VideoRecorder camera capture.
 */
enum CaptureState
{
    IDLE,
    SURFACE_READY,
    PENDING_START,
    STARTED,
    STARTED_BACKGROUND
}
