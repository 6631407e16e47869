/*
 * Writes a fixed six-byte sequence, 'u' and '=' followed by four constant bytes, in one call. The
 * class has no fields, so every instance sends the same bytes. IOExceptions are rethrown
 * unchecked.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class ImageDimensionsMessage extends Message {

   @Override
   public final void writeTo(OutputStream out) {
      try {
         out.write(new byte[]{'u','=',2,0,80,0});
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.IMAGE_DIMENSIONS;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

}
