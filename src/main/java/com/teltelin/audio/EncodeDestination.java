/*
 * Encodes each raw frame it receives with the codec that AudioCodecsManager currently has
 * selected, then forwards it. encodeFrame rewrites the frame in place so it points at the
 * manager's shared encode buffer, tags the mode and marks it as a key frame. A frame whose encode
 * fails is logged and not forwarded.
 */
package com.teltelin.audio;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaData;

final class EncodeDestination extends ForwardingSink {

    private AudioCodecsManager codecsManager;

    EncodeDestination(AudioCodecsManager audioCodecsManager) {
        codecsManager = audioCodecsManager;
    }

    @Override
    public final void write(Object item) {
        encodeFrame((MediaData)item);
    }

    @Override
    protected final void handle(Object item) {
        // No need for implementation.
    }

    private synchronized void encodeFrame(MediaData frame) {
        if (codecsManager.codec.preprocess(frame.getPayload(), frame.getPayloadLength(), codecsManager.encodeBuffer) < 0) {
            LogManager.logger.error("AudioCodecsManager:EncodeDestination:process - encoder returned error");
        } else {
            // The frame now refers to the shared encodeBuffer, which the next encodeFrame call
            // overwrites.
            frame.setPayload(codecsManager.encodeBuffer);
            frame.setAudioCodec(codecsManager.selectedMode);
            frame.setPayloadOffset(0);
            frame.setPayloadLength(codecsManager.encodedFrameSize);
            // The key-frame flag is required, because decodeFrame skips every frame that is not a
            // key frame.
            frame.setKeyFrame(true);

            this.forward(frame);
        }
    }
}
