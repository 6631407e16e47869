/*
 * Requests a profile synchronization. writeTo logs the type and version, then writes five bytes:
 * 'y', the constant 10, the profile type code and the version low byte first. An IOException is
 * rethrown unchecked through sneakyThrow.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.OutputStream;

public final class SynchronizationMessage extends Message {
   
   public SynchronizationMessage(ProfileType type,int version) {
      super();
      m_type = type;
      m_version = version;
   }
   
   @Override
   public final String toString() {
      return super.toString() + " Type=" + m_type.name() + " V=" + m_version ;
   }
   
   @Override
   public final void writeTo(OutputStream out) {
      try {
         // Only 16 bits of the version are sent; for example, version 300 (0x12C) goes out as
         // 0x2C, 0x01.
         byte [] value = {(byte)'y',10,m_type.getCode(),(byte)(m_version&0xFF),(byte)((m_version & 0xFF00 ) >> 8) };
         LogManager.logger.info("SynchronizationMessage(" + m_type.toString() + "," + m_version + ")");
         out.write(value);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.SYNCHRONIZATION_MESSAGE;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

   private ProfileType m_type;
   private int m_version;
   
   
}
