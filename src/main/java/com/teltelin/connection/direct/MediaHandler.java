/*
 * Wraps each unfragmented VIDEO_MEDIA message as MediaData tagged with its stream id and sequence.
 * It records an estimated received bitrate, reports the packet and forwards the data through the
 * video channel.
 */
package com.teltelin.connection.direct;

import com.teltelin.LogSettings;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VideoMediaMessage;
import com.teltelin.media2.MediaData;

final class MediaHandler implements MessageListener {

    private VideoMediaChannel channel;
    
    MediaHandler(VideoMediaChannel ch) {
        channel = ch;
    }
    
    
    @Override
    public final void onMessage(Message msg) {
        VideoMediaMessage message = (VideoMediaMessage) msg;

        MediaData data = new MediaData(message.getData(), message.getLength(), true);
        data.setStreamId(message.getFlags());
        data.setSequence(message.getSequence());

        // For example, a 1000-byte message sets receivedBitrate to 80000.
        LogSettings.receivedBitrate = message.getLength() * 8 * 10;

        if (channel.listener != null) {
            channel.listener.onVideoPacket(data.getSequence(), data.getStreamId());
        }

        channel.forward(data);
    }
}
