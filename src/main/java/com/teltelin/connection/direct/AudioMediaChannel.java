/*
 * Turns incoming audio packet messages into media data and pushes it downstream. Between start and
 * stop the channel is registered for AUDIO_PACKET messages. Each message becomes a MediaData
 * carrying the packet's sequence, codec and frame count. The sequence goes to the optional
 * statistics reporter, and the data is forwarded.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.AudioPacketMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.media2.MediaData;
import com.teltelin.media2.PullDestination;
import com.teltelin.media2.StatisticsReporter;

public final class AudioMediaChannel extends PullDestination implements MessageListener {

    private MessageDispatcher dispatcher;
    private StatisticsReporter listener;

    public AudioMediaChannel(MessageDispatcher disp) {
        dispatcher = disp;
    }

    public final void setListener(StatisticsReporter list) {
        listener = list;
    }

    public final void stop() {
        dispatcher.removeDestination(MessageType.AUDIO_PACKET, this);
    }

    public final void start() {
        dispatcher.addDestination(MessageType.AUDIO_PACKET, this);
    }

    @Override
    public final void onMessage(Message message) {
        // The cast relies on this listener being registered for AUDIO_PACKET alone, as start does.
        AudioPacketMessage msg = (AudioPacketMessage)message;
        
        MediaData data = new MediaData(msg.getAudioData(), msg.getAudioData().length, true);
        
        data.setSequence(msg.getSequenceNumber());
        data.setAudioCodec(msg.getCodec());
        // The frame count doubles as the media timestamp.
        data.setTimestamp(msg.getFrameCount());

        if (listener != null) {
            listener.onAudioSequence(data.getSequence());
        }

        forward(data);
    }

    @Override
    protected final void handle(Object data) {
    }

    @Override
    protected final Object produceItem() {
        return null;
    }

}
