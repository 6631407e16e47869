/*
 * Feeds raw byte frames to the two message readers. The first test checks that MessageReader skips
 * an unknown opcode, a V frame of unknown type and a V frame too short for its payload, and still
 * parses the frames around them. The second checks that a packet-loss frame's one-byte figures are
 * read as unsigned values.
 */
package com.teltelin.comm.message;

import static org.junit.Assert.assertEquals;

import com.teltelin.connection.direct.DirectLinkType;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageReaderTest {

    @Test
    public void malformedAndUnknownFramesAreSkippedAndTheNextFrameIsRead() {
        // The second byte of each V frame counts the bytes after it: 7 covers the type, four
        // address bytes and two port bytes. The port bytes 0x21 and 0x4E give 0x4E * 256 + 0x21 =
        // 19968 + 33 = 20001.
        byte[] frames = {
            'V', 7, 'P', 10, 1, 2, 3, 0x21, 0x4E,   // public address 10.1.2.3, port 20001 low byte first
            '#',                                     // unknown opcode
            'V', 2, 'X', 0,                          // V frame of an unknown type
            'V', 1, 'D',                             // decision frame without its payload
            'V', 2, 'D', 2,                          // decision: public link
        };
        MessageReader reader = new MessageReader(new ByteArrayInputStream(frames));

        PublicIpMessage address = (PublicIpMessage) reader.createMessage();
        assertEquals("10.1.2.3", address.getAddress().getHostAddress());
        assertEquals(20001, address.getPort());

        // The three bad frames lie between the two good ones, so this call must pass over all of
        // them to reach the decision.
        DirectDecisionMessage decision = (DirectDecisionMessage) reader.createMessage();
        assertEquals(DirectLinkType.PUBLIC, decision.getDecision());
    }

    @Test
    public void aPacketLossReportReadsItsOneByteFiguresFrom0To255() throws Exception {
        // 200, 255 and 128 cast to byte are stored by Java as -56, -1 and -128, so they only come
        // out as asserted if the reader treats them as unsigned.
        byte[] frame = {'p', 1, 0, (byte) 200, (byte) 255, (byte) 128, 0, 0, 0, 5, 0};   // stream 1, 5 s
        MessageReader2 reader = new MessageReader2(new ByteArrayInputStream(frame));

        PacketlossReportMessage report = (PacketlossReportMessage) reader.readMessage();
        assertEquals(200, report.getAudioLoss());
        assertEquals(255, report.getVideoLoss());
        assertEquals(128, report.getLossRate());
    }
}
