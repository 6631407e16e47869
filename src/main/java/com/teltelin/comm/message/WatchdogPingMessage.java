/*
 * Watchdog ping whose writeTo writes the single byte 'W' from a static array shared by all
 * instances. An IOException is rethrown unchecked through sneakyThrow.
 */
package com.teltelin.comm.message;

import java.io.IOException;
import java.io.OutputStream;

public final class WatchdogPingMessage extends Message {

   @Override
   public final MessageType getType() {
      return MessageType.WATCHDOG_PING;
   }
   
   @Override
   public final void writeTo(OutputStream out) {
      try {
         out.write(pingBytes);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
   
   private static final byte [] pingBytes = new byte[]{'W'};
}
