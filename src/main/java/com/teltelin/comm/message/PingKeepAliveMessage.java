/*
 * Keep-alive message whose writeTo emits the two bytes 'P' then 'k', with no length and no
 * payload. An IOException from the stream is rethrown unchecked through sneakyThrow instead of
 * being declared.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class PingKeepAliveMessage extends Message {
   @Override
   public final void writeTo(OutputStream out) {
      try {
         out.write('P');
         out.write('k');
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.PING_KEEP_ALIVE;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
}
