/*
 * A mutable holder that carries a frame and its metadata between media stages. A stage may swap
 * the payload array in place, as PacketHandler does, or build a sibling frame over another buffer
 * from a template.
 */
package com.teltelin.media2;

import com.teltelin.AudioCodec;
import com.teltelin.video.Rotation;

/**
 * One frame of media passed along a sink chain: a slice of a payload array plus what travels
 * with it (codec, stream, sequence, timestamp, flags, rotation). Frames are reused, so every
 * field can be set again.
 */
public final class MediaData
{
   private byte[]     payload;
   /**
    * Index in payload where the frame starts; every constructor leaves it 0.
    */
   private int        payloadOffset;
   /**
    * Bytes of frame from payloadOffset on, not the array's length.
    */
   private int        payloadLength;
   private boolean    keyFrame;
   /**
    * Set only by markLastChunk and never cleared, and not copied by the template constructor.
    */
   private boolean    lastChunk;
   private AudioCodec audioCodec;
   private byte       streamId;
   private int        sequence;
   private int        timestamp;
   private byte       flags;
   private Rotation   metadata;

   public MediaData(byte[] payload, int length, boolean keyFrame)
   {
      this.payload       = payload;
      this.payloadLength = length;
      this.keyFrame      = keyFrame;
   }

   /**
    * Not a key frame; the timestamp is the only extra field set.
    */
   public MediaData(byte[] payload, int length, int timestamp)
   {
      this(payload, length, false);
      this.timestamp = timestamp;
   }

   /**
    * A new frame over another buffer that keeps the template's codec, stream, flags and key frame.
    */
   public MediaData(MediaData template, byte[] buffer, int length)
   {
      // Besides the fields named above, the sequence, timestamp and rotation are copied too. The
      // offset stays 0 and the last-chunk flag stays false, so the new buffer must hold the frame
      // from index 0.
      this(buffer, length, template.keyFrame);
      audioCodec = template.audioCodec;
      streamId   = template.streamId;
      flags      = template.flags;
      sequence   = template.sequence;
      timestamp  = template.timestamp;
      metadata   = template.metadata;
   }

   public final byte[] getPayload()                { return payload; }
   /**
    * Offset and length are left as they were, so callers replacing the array set both afterwards.
    */
   public final void setPayload(byte[] payload)    { this.payload = payload; }
   public final int getPayloadOffset()             { return payloadOffset; }
   public final void setPayloadOffset(int offset)  { payloadOffset = offset; }
   public final int getPayloadLength()             { return payloadLength; }
   public final void setPayloadLength(int length)  { payloadLength = length; }
   public final boolean isKeyFrame()               { return keyFrame; }
   public final void setKeyFrame(boolean keyFrame) { this.keyFrame = keyFrame; }
   public final AudioCodec getAudioCodec()         { return audioCodec; }
   public final void setAudioCodec(AudioCodec c)   { audioCodec = c; }
   public final byte getStreamId()                 { return streamId; }
   public final void setStreamId(byte streamId)    { this.streamId = streamId; }
   public final int getSequence()                  { return sequence; }
   public final void setSequence(int sequence)     { this.sequence = sequence; }
   public final int getTimestamp()                 { return timestamp; }
   public final void setTimestamp(int timestamp)   { this.timestamp = timestamp; }
   public final byte getFlags()                    { return flags; }
   public final void setFlags(byte flags)          { this.flags = flags; }
   public final Rotation getMetadata()             { return metadata; }
   public final void setMetadata(Rotation r)       { metadata = r; }
   public final void markLastChunk()               { lastChunk = true; }
   public final boolean isLastChunk()              { return lastChunk; }
}
