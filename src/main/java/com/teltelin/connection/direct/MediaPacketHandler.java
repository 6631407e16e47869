/*
 * Wraps each VIDEO_MEDIA_NEW message as MediaData with its stream id, sequence and second flags
 * field. It records an estimated received bitrate, reports the packet and forwards the data
 * through the video channel.
 */
package com.teltelin.connection.direct;

import com.teltelin.LogSettings;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VideoMediaNewMessage;
import com.teltelin.media2.MediaData;

final class MediaPacketHandler implements MessageListener {

    private VideoMediaChannel channel;
    
    MediaPacketHandler(VideoMediaChannel ch) {
        channel = ch;
    }
    
    @Override
    public final void onMessage(Message msg) {
        VideoMediaNewMessage message = (VideoMediaNewMessage) msg;

        MediaData data = new MediaData(message.getData(), message.getLength(), true);
        data.setStreamId(message.getFlags());
        data.setSequence(message.getSequence());

        // For example, a 1500-byte message sets receivedBitrate to 120000.
        LogSettings.receivedBitrate = message.getLength() * 8 * 10;

        if (channel.listener != null) {
            channel.listener.onVideoPacket(data.getSequence(), data.getStreamId());
        }

        // The extra flags are attached only after the reporter call, and before forwarding.
        data.setFlags(message.getFlags2());
        
        channel.forward(data);
    }
}
