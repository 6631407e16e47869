/*
 * Rebuilds video frames that arrive split into VideoFragmentedMessage2 fragments, keeping the
 * reassembly state on the shared VideoMediaChannel. Parameter A is the fragment count and
 * parameter B the fragment index. Fragments must arrive in order and share one frame sequence. A
 * gap, a foreign sequence or a size that will not fit drops the whole frame and reports a bad
 * sequence. A complete frame is forwarded and the state is cleared.
 */
package com.teltelin.connection.direct;

import com.teltelin.LogSettings;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VideoFragmentedMessage2;
import com.teltelin.media.MediaPools;
import com.teltelin.media2.MediaData;

final class FragmentHandler implements MessageListener {

    private VideoMediaChannel channel;
    
    FragmentHandler(VideoMediaChannel ch) {
        channel = ch;
    }

    @Override
    public final void onMessage(Message message) {
        final VideoFragmentedMessage2 msg = (VideoFragmentedMessage2) message;

        MediaData data = null;

        final int currentIndex = msg.getParameterB();

        // Index 0 starts a new frame and discards any partial one. For example, 4 fragments need
        // 4800 bytes, which is under 7000, so a pooled large buffer is used; 10 fragments get a
        // new 12000-byte array.
        if (currentIndex == 0) {
            if (msg.getParameterA() * 1200 < 7000) {
                channel.buffer = MediaPools.getLargeBuffer();
            }
            else {
                channel.buffer = new byte[msg.getParameterA() * 1200];
            }
            channel.expectedIndex = 0;
            channel.frameId = msg.getSequence();
            channel.writePos = 0;
            channel.fragmentCount = msg.getParameterA();
        }

        if (currentIndex != channel.expectedIndex) {
            if (channel.listener != null) {
                channel.listener.onBadVideoSequence(msg.getSequence());
            }
            channel.resetBuffer();
        }
        else if (msg.getSequence() != channel.frameId) {
            if (channel.listener != null) {
                channel.listener.onBadVideoSequence(msg.getSequence());
            }
            channel.resetBuffer();
        }
        else if (channel.buffer == null || msg.getFrameData() == null || msg.getFrameSize() < 0
                || msg.getFrameSize() > msg.getFrameData().length
                || msg.getFrameSize() > channel.buffer.length - channel.writePos) {
            if (channel.listener != null) {
                channel.listener.onBadVideoSequence(msg.getSequence());
            }
            channel.resetBuffer();
        }
        else {
            // Reaching this point means the fragment fits between writePos and the end of the
            // buffer.
            System.arraycopy(msg.getFrameData(), 0, channel.buffer, channel.writePos, msg.getFrameSize());

            channel.writePos += msg.getFrameSize();

            // The last index is the count minus one, so a 3-fragment frame completes when index 2
            // arrives.
            if (channel.fragmentCount == currentIndex + 1) {
                data = new MediaData(channel.buffer, channel.writePos, true);
                data.setStreamId(msg.getFlags());
                data.setSequence(channel.frameId);

                // For example, a 3000-byte frame sets receivedBitrate to 240000.
                LogSettings.receivedBitrate = data.getPayloadLength() * 8 * 10;

                if (channel.listener != null) {
                    channel.listener.onVideoPacket(channel.frameId, data.getStreamId());
                }
            }
            else {
                channel.expectedIndex++;
            }
        }

        if (data != null) {
            channel.forward(data);

            channel.resetBuffer();
        }
    }
}
