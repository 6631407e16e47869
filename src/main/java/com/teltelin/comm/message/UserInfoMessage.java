/*
 * Reads a Balance from a DataInputStream in three parts: one status byte, four currency bytes and
 * four amount bytes. Any Throwable, including an EOFException from readFully, is rethrown
 * unchecked.
 */
package com.teltelin.comm.message;

import com.teltelin.fringout.Balance;
import com.teltelin.fringout.TeltelinOutStatus;
import com.teltelin.storage.Utf8Codec;

import java.io.DataInputStream;

public final class UserInfoMessage extends Message{
   
   public UserInfoMessage(DataInputStream in) {
      super();
      try {
         // read() returns -1 at end of stream, and that value reaches fromCode as the byte -1.
         TeltelinOutStatus status = TeltelinOutStatus.fromCode((byte)in.read());
         byte[] currencyBytes = new byte[4];
         in.readFully(currencyBytes);
         // reverse bytes
         byte[] newCurrencyBytes = new byte[currencyBytes.length];
         // Trailing zeros are dropped and the remaining bytes are reversed into the front of the
         // new array. For example, {0xA3, 0xC2, 0, 0} becomes {0xC2, 0xA3, 0, 0}, a two-byte UTF-8
         // sequence.
         int i = currencyBytes.length - 1;
         // skip trailing 0 bytes
         while (i >= 0 && currencyBytes[i] == 0) {
            --i;
         }
         int pos = 0;
         for (; i >= 0; --i) {
            newCurrencyBytes[pos] = currencyBytes[i];
            pos++;
         }
         // Only the first decoded character is kept, so the zero bytes left at the end do not
         // matter.
         char currency = (Utf8Codec.decode(newCurrencyBytes, 0, newCurrencyBytes.length)).charAt(0);
         byte[] amountBytes = new byte[4];
         in.readFully(amountBytes);
         // The four bytes are read as an int and reinterpreted as IEEE 754 float bits, in whatever
         // byte order readInt uses.
         float amount = Float.intBitsToFloat(readInt(amountBytes, 0, 4));
         m_info = new Balance(status, currency, amount);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.TELTELIN_OUT_USER_INFO_MESSAGE;
   }
   
   public final Balance getInfo() {
      return m_info;
   }
   
   @Override
   public final String toString() {
      return super.toString() + m_info;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
   
   private Balance m_info;
}
