package com.teltelin.media2;

import com.teltelin.logging.LogManager;

/**
 * Sits between the incoming video queue and the decoder. Frames are dropped until the far end's
 * video setup has started it; the first frame after that carries the far end's VOL header in
 * front, since the sender strips it from its frames.
 */
final class PacketHandler extends ForwardingSink
{
   private MediaEngine owner;
   private byte[] configuration;
   private boolean started = false;
   private boolean configurationPending = false;

   PacketHandler(MediaEngine owner)
   {
      this.owner = owner;
   }

   final synchronized void setConfiguration(byte[] volHeader)
   {
      configuration = volHeader;
   }

   final synchronized void start()
   {
      started = true;
      configurationPending = (configuration != null && configuration.length > 0);
   }

   @Override
   public final synchronized void write(Object frame)
   {
      if (!started)
      {
         LogManager.logger.debug("PacketHandler: video frame before the video setup of " + owner.callInfo + ", dropped");
         return;
      }
      MediaData data = (MediaData)frame;
      if (configurationPending)
      {
         configurationPending = false;
         byte[] joined = new byte[configuration.length + data.getPayloadLength()];
         System.arraycopy(configuration, 0, joined, 0, configuration.length);
         System.arraycopy(data.getPayload(), data.getPayloadOffset(), joined, configuration.length, data.getPayloadLength());
         data.setPayload(joined);
         data.setPayloadOffset(0);
         data.setPayloadLength(joined.length);
      }
      forward(data);
   }

   @Override
   protected final void handle(Object frame)
   {
   }
}
