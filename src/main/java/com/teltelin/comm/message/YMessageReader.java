/*
 * Reads one message by subcode. For subcodes 1 to 3 it reads a two-byte length and then that many
 * bytes. It builds a RequestMessage for subcode 1 and a ServerErrorResponseMessage for subcode 2,
 * and returns null for anything else, so callers must handle null. Any Throwable is rethrown
 * unchecked.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;

import java.io.InputStream;

public final class YMessageReader extends BinaryReader {

   public YMessageReader(InputStream in) {
      super(in);
   }

   public final Message readMessage() {
      byte subcode = 0;
      Message result = null;
      try {
         // End of stream makes read() return -1, which becomes subcode -1 and takes the default
         // branch.
         subcode = (byte)input.read();
         byte[] remainder = null;
         switch (subcode) {
         case 1:
         case 2:
         // Subcode 3 still has its body read, which keeps the stream in step even though it falls
         // through to the null result.
         case 3: {
            byte[] length_bytes = new byte[2];
            input.readFully(length_bytes);
            remainder = new byte[Message.readInt(length_bytes, 0, 2)];
            input.readFully(remainder);
         }
            break;

         default:
         {
            // An unknown subcode reads nothing more and is logged twice, once here and once in the
            // final else.
            LogManager.logger.warn("Unknown y message subcod(" + subcode + ")");
            remainder = null;
         }
            break;
         }

         if (subcode == 1) {
            result = new RequestMessage(remainder);
         } else if (subcode == 2) {
            result = new ServerErrorResponseMessage(remainder);
         } else {
            result = null;
            LogManager.logger.warn("y(" + subcode + ") message unknown");
         }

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
