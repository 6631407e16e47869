/*
 * Uploads the user's own picture as a tracked request. writeTo compresses the Bitmap to PNG in
 * memory, then writes a nine-byte header and the PNG bytes. The header is 'u', '8', a four-byte
 * length written low byte first, the two-byte request number from PendingRequest and the image
 * type byte.
 */
package com.teltelin.comm.message;

import android.graphics.Bitmap;

import com.teltelin.ImageType;
import com.teltelin.PendingRequest;
import com.teltelin.RequestTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SelfImageChangeMessage extends PendingRequest {

   public SelfImageChangeMessage(Bitmap image, RequestTracker tracker) {
      super(tracker);
      m_image = image;
   }
   
   @Override
   public final void writeTo(OutputStream out) {
      try {
         ByteArrayOutputStream compressed = new ByteArrayOutputStream();
         // PNG is lossless, so Android ignores the quality value of 100.
         m_image.compress(Bitmap.CompressFormat.PNG, 100, compressed);
         
         // For example, a 1000-byte PNG gives a length of 1003 (0x3EB), written as 0xEB, 0x03,
         // 0x00, 0x00.
         int length = compressed.size()+3;  //3 for request Id and for the format
         // Only the low 16 bits of the request number are sent, low byte first.
         byte [] value = new byte[]{'u','8',(byte)(length&0xFF),(byte)((length & 0xFF00 ) >> 8),
                                   (byte)((length & 0xFF0000) >> 16),(byte)((length & 0xFF000000) >> 24),
                                   (byte)(getRequestNumber()&0xFF),(byte)((getRequestNumber() & 0xFF00 ) >> 8),(byte)ImageType.IT_PNG.toByte()
                                   };
         out.write(value);
         out.write(compressed.toByteArray());
         compressed.close();
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.SELF_IMAGE_CHANGE;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

   private Bitmap m_image;
}
