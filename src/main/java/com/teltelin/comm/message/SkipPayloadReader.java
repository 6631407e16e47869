/*
 * Reads a one-byte length, reads and discards that many payload bytes, and returns a new
 * ServerWatchdogRequest. Any Throwable is rethrown unchecked.
 */
package com.teltelin.comm.message;

import java.io.InputStream;

public final class SkipPayloadReader extends BinaryReader {

   public SkipPayloadReader(InputStream in) {
      super(in);
   }

   public final Message readMessage() {
      Message result = null;
      try {
         // The length is a signed byte, so raw values from 128 to 255 become negative and, like 0
         // or an end-of-stream -1, read no payload bytes.
         byte length = (byte)(input.read());
         
         if(length>0){
            byte[] payload = new byte[length];
            input.readFully(payload);
         }
         result = new ServerWatchdogRequest();
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }

      return result;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

}
