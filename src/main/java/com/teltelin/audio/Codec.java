package com.teltelin.audio;

import com.teltelin.AudioCodec;

/**
 * Interface of audio media codec, encoder and decoder.
 */
public interface Codec {
    /**
     * Set encoding/decoding mode.
     *
     * @param	mode Encoding/decoding mode.
     * @return	true if mode could be set, false if not.
     */
	public boolean setMode(AudioCodec mode);

    /**
     * Test mode.
     *
     * @param	mode Encoding/decoding mode.
     * @return	true if mode is supported, false if not.
     */
	public boolean isModeSupported(AudioCodec mode);

    /**
     * Get encoding/decoding frame size.
     *
     * @return Frame size.
     */
	public int getFrameSize();

    /**
     * Do echo cancellation on playback and capture data.
     *
     * @param	maxPlaybackLen Maximum length in bytes of playback-data buffer.
     * @param	playbackData Playback data.
     * @param	maxCaptureLen Maximum length in bytes of capture-data buffer.
     * @param	captureData	Capture data.
     */
	public int echoCancel(int maxPlaybackLen, byte[] playbackData, int maxCaptureLen, byte[] captureData);

    /**
     * Do preprocessing on capture data.
     *
     * @param	captureData Capture data.
     * @param	captureLen Length in bytes of capture data.
     * @param	outputData Output buffer.
     */
	public int preprocess(byte[] captureData, int captureLen, byte[] outputData);
}
