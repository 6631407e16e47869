package com.teltelin;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The phone's audio output as a device has it: Robolectric's AudioTrack shadow, plus the native
 * output sample rate that a device's mixer runs at (Robolectric leaves it 0).
 */
@Implements(AudioTrack.class)
public class DeviceAudioTrack extends ShadowAudioTrack {
    static final int NATIVE_OUTPUT_SAMPLE_RATE = 44100;

    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return NATIVE_OUTPUT_SAMPLE_RATE;
    }
}
