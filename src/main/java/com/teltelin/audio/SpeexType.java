/*
 * Selects which native Speex library SpeexPreprocessor loads: fixed-point or floating-point.
 */
package com.teltelin.audio;

public enum SpeexType {
    FIXED_POINT,
    FLOATING_POINT
}
