/*
 * Requests a contact's long profile. writeTo assembles one array holding 'u', '9', a two-byte body
 * length, the profile version, the service id and the length-prefixed name, then writes it in a
 * single call so the frame is not split into several writes.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;

import java.io.IOException;
import java.io.OutputStream;

public final class LongProfileMessage extends Message {
   public LongProfileMessage(UserId profile, int version) {
      super();
      m_profile = profile;
      m_version = version;
   }

   @Override
   public final void writeTo(OutputStream out) {
      try {
         // 'u' '9' + length(2) + version(2) + service id(1) + name length(1) + name
         byte[] fn_bytes = m_profile.getName().getBytes();
         int version_len = 2;
         int id_len = 1;
         int ln_len = 1;
         // The body length leaves out the four header bytes; a name "bob" gives 2 + 1 + 1 + 3 = 7,
         // in an array of 11 bytes.
         int message_length = version_len + id_len + ln_len + fn_bytes.length;
         byte[] value = new byte[message_length + 2 + 2];

         value[0] = 'u';
         value[1] = (byte) ('9');
         // Low byte first: a body length of 7 is written as 7, 0. Only 16 bits fit, so larger
         // values wrap.
         value[2] = (byte) (message_length & 0x00FF);
         value[3] = (byte) ((message_length & 0xFF00) >> 8);

         // The version is also written low byte first, and any bits above the lowest 16 are
         // dropped.
         value[4] = (byte) (m_version & 0x00FF);
         value[5] = (byte) ((m_version & 0xFF00) >> 8);

         value[6] = (byte) m_profile.getServiceId().toByte();
         // The cast keeps only the low eight bits, so a name over 255 bytes gets a wrapped prefix
         // while the full name is still copied.
         value[7] = (byte) fn_bytes.length;

         System.arraycopy(fn_bytes, 0, value, 8, fn_bytes.length);
         out.write(value);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public final String toString() {
      return super.toString() + " (" + m_profile.toString() + ") Version=" + m_version;
   }

   @Override
   public final MessageType getType() {
      return MessageType.LONG_PROFILE_REQUEST;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

   private UserId m_profile;
   private int m_version;

}
