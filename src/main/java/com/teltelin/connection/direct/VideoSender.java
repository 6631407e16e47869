/*
 * Sends outgoing video frames to a message sink and tracks how fast they go out. When the call
 * allows fragmentation, frames over 1200 bytes are split into fragment messages; other frames go
 * as one media message. After each frame, send times kept for one second and for ten seconds feed
 * the call's quality statistics. They also drive an overload check that can hang up the call.
 */
package com.teltelin.connection.direct;

import com.teltelin.Application;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VideoFragmentedMessage2;
import com.teltelin.comm.message.VideoMediaMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallState;
import com.teltelin.media2.ForwardingSink;
import com.teltelin.media2.MediaData;
import com.teltelin.media2.StatisticsReceiver;
import com.teltelin.media2.VideoCall;

import java.io.IOException;
import java.util.ArrayList;

public final class  VideoSender extends ForwardingSink {

    private MessageListener sink;

    /**
     * Frame sequence, starting at 1; all fragments of one frame share the same value.
     */
    private int sequence = 1;
    private VideoCall callSession;
    private ArrayList sentTimes = new ArrayList();
    private ArrayList recentTimes = new ArrayList();
    private StatisticsReceiver statistics;

    public VideoSender(MessageListener newSink, VideoCall newCall) {
        sink = newSink;
        callSession = newCall;
        statistics = callSession.getStatistics().getQualityStats();
    }

    public final void setSink(MessageListener newSink) {
        sink = newSink;
    }

    @Override
    protected final void handle(Object data) {
        final MediaData frame = (MediaData) data;
        try {
            // keeps the IOException handler below compilable
            if (false) {
                throw new IOException();
            }
            final byte streamId = callSession.getStream();
            if (frame.getPayloadLength() > 1200 && callSession.isFragmentationEnabled()) {
                final int dataSize = frame.getPayloadLength();
                // Rounded up: a 3000-byte frame gives 3 fragments of 1200, 1200 and 600 bytes,
                // with indexes 0 to 2.
                int packetCount = dataSize / 1200;
                if (dataSize % 1200 != 0) {
                    packetCount++;
                }
                // The sink is read once, so every fragment of a frame goes to the same listener
                // even if setSink runs meanwhile. With no sink the frame is dropped and the
                // sequence does not advance.
                MessageListener listener = sink;
                if (listener != null) {
                    int packetSequence = 0;
                    for (int i = 0; i < dataSize; i += 1200, packetSequence++) {
                        int frameSize;
                        if (dataSize - i > 1200) {
                            frameSize = 1200;
                        } else {
                            frameSize = dataSize - i;
                        }
                        listener.onMessage(new VideoFragmentedMessage2(streamId, frame.getPayload(), frame.getPayloadOffset() + i, frameSize, packetCount, packetSequence, sequence));
                    }
                    sequence++;
                }
            } else {
                MessageListener listener = sink;
                if (listener != null) {
                    listener.onMessage(new VideoMediaMessage(streamId, frame.getPayload(), frame.getPayloadOffset(), frame.getPayloadLength(), sequence++));
                }
            }

            long time = System.currentTimeMillis();
            sentTimes.add(new Long(time));
            recentTimes.add(new Long(time));

            // The newest entry has age zero and is always kept, so get(0) never reads an empty
            // list.
            while (time - ((Long) sentTimes.get(0)).longValue() > 1000) {
                sentTimes.remove(0);
            }

            while (time - ((Long) recentTimes.get(0)).longValue() > 10000) {
                recentTimes.remove(0);
            }

            // The one-second window's size, the number of frames sent in the last second, is
            // reported as the configured bitrate.
            statistics.setConfiguredBitrate(sentTimes.size());
            // This is the integer average of frames per second over ten seconds. For example, 95
            // frames give 9; with quality level 20 the threshold is 10, so once video has run over
            // 30 s in an active call, the call is hung up.
            if (recentTimes.size() / 10 <= callSession.getQualityLevel() / 2) {
                if (callSession.getCallState() == CallState.IN_PROGRESS) {
                    if (time - callSession.getVideoStartTime() > 30000) {
                        // disconnect
                        Application.getInstance().getCallManager().hangup(true, 0);
                        LogManager.logger.error("VideoMediaSender:sendPacket Device is overloaded the call will be disconnected.");
                    }
                }
            }
        }
        catch (IOException e) {
            LogManager.logger.error("VideoMediaSender:internalProcessData Error sending video data.");
            e.printStackTrace();
        }
    }
}
