/*
 * Sends one change to a self-profile property as a tracked request. writeTo logs the property and
 * the value, then builds a single array of 'u', '6', a two-byte body length, the two-byte request
 * number, the property code and the raw value bytes, and writes it in one call. The getters return
 * the property and the same value array that was passed in.
 */
package com.teltelin.comm.message;

import com.teltelin.PendingRequest;
import com.teltelin.RequestTracker;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.OutputStream;

public final class SelfProfileChangeMessage extends PendingRequest{
   public SelfProfileChangeMessage(SelfProfileProperty property,byte[] value,RequestTracker tracker){
      super(tracker);
      m_property = property;
      m_new_value = value;
   }
   
   @Override
   public final void writeTo(OutputStream out) {
      try {
         LogManager.logger.info("Sending SelfProfileChange:" + m_property.toString() + " Value=" + new String(m_new_value));
         // The body is 2 request-number bytes + 1 property byte + the value. A 5-byte value gives
         // 8, so the array holds 12 bytes and the value is copied in from index 7.
         int message_value_length=2+1+m_new_value.length; 
         byte [] value = new byte[message_value_length+4];
         
         value[0] = 'u';
         value[1] = (byte)'6';
         // The length is written low byte first, and bodies longer than 65535 bytes wrap.
         value[2] = (byte)(message_value_length&0xFF);
         value[3] = (byte)((message_value_length & 0xFF00 ) >> 8);
         
         // Only the low 16 bits of the request number are sent.
         value[4] = (byte)(getRequestNumber()&0xFF);
         value[5] = (byte)((getRequestNumber() & 0xFF00 ) >> 8);
      
         value[6] = m_property.getByte();
         
         System.arraycopy(m_new_value, 0, value, 7, m_new_value.length);
         out.write(value);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.SELF_PROFILE_CHANGE;
   }
   
   public final SelfProfileProperty getProperty() {
      return m_property;
   }
   
   public final byte[] getNewValue() {
      return m_new_value;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
   
   private SelfProfileProperty m_property;
   private byte[] m_new_value;
   
}
