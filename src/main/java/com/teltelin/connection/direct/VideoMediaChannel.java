/*
 * Receives a call's video through four dispatcher handlers and forwards each finished frame
 * downstream. Whole frames are forwarded as they arrive. Fragmented frames are rebuilt in the
 * package-visible fields, which both fragment handlers read and write as one shared reassembly
 * state. register attaches the handlers and unregister detaches them and clears that state.
 */
package com.teltelin.connection.direct;

import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.media2.PullDestination;
import com.teltelin.media2.StatisticsReporter;

public final class VideoMediaChannel extends PullDestination {

    private MessageDispatcher dispatcher;
    /**
     * Reassembly state: buffer receives fragments at writePos, fragmentCount and frameId describe
     * the frame being built, and expectedIndex is the next fragment index accepted.
     */
    byte[] buffer;
    int writePos;
    int fragmentCount;
    int frameId;
    int expectedIndex;
    StatisticsReporter listener;
    private MessageListener mediaHandler = new MediaHandler(this);
    private MessageListener mediaNewHandler = new MediaPacketHandler(this);
    private MessageListener fragmentedHandler = new FragmentHandler(this);
    private MessageListener fragmentedNewHandler = new FragmentedHandler(this);
    
    public VideoMediaChannel(MessageDispatcher disp) {
        dispatcher = disp;
    }

    public final void register() {
        dispatcher.addDestination(MessageType.VIDEO_MEDIA, mediaHandler);
        dispatcher.addDestination(MessageType.VIDEO_MEDIA_NEW, mediaNewHandler);
        dispatcher.addDestination(MessageType.VIDEO_FRAGMENTED, fragmentedHandler);
        dispatcher.addDestination(MessageType.VIDEO_FRAGMENTED_NEW, fragmentedNewHandler);
    }

    public final void unregister() {
        dispatcher.removeDestination(MessageType.VIDEO_MEDIA, mediaHandler);
        dispatcher.removeDestination(MessageType.VIDEO_MEDIA_NEW, mediaNewHandler);
        dispatcher.removeDestination(MessageType.VIDEO_FRAGMENTED, fragmentedHandler);
        dispatcher.removeDestination(MessageType.VIDEO_FRAGMENTED_NEW, fragmentedNewHandler);

        // Clearing here drops any half-built frame, so a later register starts clean.
        resetBuffer();
    }

    public final void setListener(StatisticsReporter list) {
        listener = list;
    }


    final void resetBuffer() {
        buffer = null;
        writePos = 0;
        fragmentCount = 0;
        frameId = 0;
        expectedIndex = 0;
    }

    @Override
    protected final void handle(Object data) {
    }

    @Override
    protected final Object produceItem() {
        return null;
    }
}
