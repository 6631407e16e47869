/*
 * Stands in for the app servers' frame reader: cuts the client-to-server TCP stream into frames.
 * The link has no common envelope, so each opcode has its own length rule, as the client's
 * message writers (com.teltelin.comm.message, comm.protocol.CommWriter) lay them out.
 */
package com.teltelin.stubs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

final class ClientFrame
{
    /** The start frame: 01 00 05 02 FD FE, network type, LE32, 15-byte device id, 99. */
    static final int START = 0x01;

    /** Bytes per frame of the audio codecs, by the codec index of an 'A' frame type. */
    private static final int[] AUDIO_FRAME_BYTES = { 13, 24, 32, 33, 20, 38, 20, 38 };

    final int op;
    /** The sub-opcode, or -1 for opcodes that have none. */
    final int sub;
    /** The bytes after the opcode, the sub-opcode and the length field. */
    final byte[] body;

    ClientFrame(int op, int sub, byte[] body)
    {
        this.op = op;
        this.sub = sub;
        this.body = body;
    }

    /** Reads one frame; null for a lone padding byte. EOFException at the end of the stream. */
    static ClientFrame read(DataInputStream in) throws IOException
    {
        int op = in.read();
        if (op < 0)
        {
            throw new EOFException();
        }
        int sub = -1;
        byte[] body;
        switch (op)
        {
            case 0x00:
                // the stray byte after a privacy 'set' frame
                return null;
            case START:
                body = bytes(in, 26);
                break;
            case 'S':
            case 'W':
            case 'H':
                body = new byte[0];
                break;
            case 'F':
            case 'Q':
            case 'D':
                body = bytes(in, 1);
                break;
            case 'K':
                body = bytes(in, 2);
                break;
            case 's':
            case 'X':
                body = bytes(in, le16(in));
                break;
            case 'U':
            case 'I':
            case 'C':
                body = bytes(in, le32(in));
                break;
            case 'G':
            case 'd':
            case 'o':
                body = bytes(in, in.readUnsignedByte());
                break;
            case 'Z':
                sub = in.readUnsignedByte();
                body = bytes(in, le16(in));
                break;
            case 'V':
                sub = in.readUnsignedByte();
                body = bytes(in, 1);
                break;
            case 'M':
                sub = in.readUnsignedByte();
                body = new byte[0];
                break;
            case 'c':
                sub = in.readUnsignedByte();
                body = sub == 'D' ? bytes(in, le16(in)) : new byte[0];
                break;
            case 'u':
                sub = in.readUnsignedByte();
                body = bytes(in, sub == '8' ? le32(in) : le16(in));
                break;
            case 'y':
                sub = in.readUnsignedByte();
                body = sub == 10 ? bytes(in, 3) : new byte[0];
                break;
            case 'i':
                sub = in.readUnsignedByte();
                body = bytes(in, in.readUnsignedByte());
                break;
            case 'A':
                body = audio(in);
                break;
            case 'v':
                sub = in.readUnsignedByte();
                body = video(in, sub);
                break;
            case '*':
                sub = in.readUnsignedByte();
                in.readUnsignedByte(); // version
                if (sub == 'm')
                {
                    body = new byte[0];
                }
                else if (sub == 'd')
                {
                    body = bytes(in, 8);
                }
                else
                {
                    body = bytes(in, le16(in));
                }
                break;
            default:
                body = new byte[0];
                break;
        }
        return new ClientFrame(op, sub, body);
    }

    private static byte[] audio(DataInputStream in) throws IOException
    {
        byte[] head = bytes(in, 5);
        int type = head[0] & 0x7F;
        int codec = type / 10;
        int size = codec < AUDIO_FRAME_BYTES.length ? type % 10 * AUDIO_FRAME_BYTES[codec] : 0;
        return join(head, bytes(in, size));
    }

    private static byte[] video(DataInputStream in, int sub) throws IOException
    {
        switch (sub)
        {
            case 'd':
                return bytes(in, in.readUnsignedByte());
            case 's':
                return bytes(in, le16(in));
            case 'p':
                return bytes(in, 10);
            case 'm':
            {
                byte[] head = bytes(in, 9);
                return join(head, bytes(in, Frames.le32(head, 5)));
            }
            case 'n':
            {
                byte[] head = bytes(in, 11);
                return join(head, bytes(in, Frames.le32(head, 7)));
            }
            default:
                return new byte[0];
        }
    }

    private static byte[] join(byte[] a, byte[] b)
    {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static int le16(DataInputStream in) throws IOException
    {
        return Frames.le16(bytes(in, 2), 0);
    }

    private static int le32(DataInputStream in) throws IOException
    {
        int n = Frames.le32(bytes(in, 4), 0);
        if (n < 0 || n > 16 << 20)
        {
            throw new IOException("frame length out of range: " + n);
        }
        return n;
    }

    private static byte[] bytes(DataInputStream in, int n) throws IOException
    {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        s.append(op >= 0x20 && op < 0x7F ? String.valueOf((char) op) : String.format("0x%02X", op));
        if (sub >= 0)
        {
            s.append(sub >= 0x20 && sub < 0x7F ? " " + (char) sub : String.format(" 0x%02X", sub));
        }
        return s.append(" [").append(body.length).append(" B]").toString();
    }
}
