/*
 * Builds a video dial request and writes it in one call. The frame holds 'v', 'd', a one-byte
 * remaining length, four address bytes, a port with its high byte first, a codec count, a
 * four-byte code for each AudioCodec in the local list and then for each VideoCodec in the remote
 * list, the service id and the target name. The port is always set to the constructor's constant.
 * The lists are raw, so an element of any other type throws ClassCastException.
 */
package com.teltelin.comm.message;

import com.teltelin.AudioCodec;
import com.teltelin.ServiceId;
import com.teltelin.VideoCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;

public final class VideoDialMessage extends Message {

   public VideoDialMessage(ServiceId service, String to, InetAddress address,ArrayList cap,ArrayList dial) {
      super();
      m_service = service;
      m_to = to;
      m_port = 11434;
      m_address = address;
      m_supportedCodecLocal = cap;
      m_supportedCodecRemote = dial;      
   }
   
   @Override
   public final void writeTo(OutputStream out){
      try {
         // A null list counts as empty; for example, two audio codecs and one video codec give a
         // count of 3.
         int addressesCount = ((m_supportedCodecLocal == null) ?  0 : m_supportedCodecLocal.size()) + ((m_supportedCodecRemote == null) ? 0 : m_supportedCodecRemote.size());
         byte []toBytes = m_to.getBytes();
         // The 10 fixed bytes are 'v', 'd', length, 4 address bytes, 2 port bytes and the count.
         // With 3 codecs and the name "bob" the array holds 10 + 12 + 1 + 3 = 26 bytes.
         byte []value = new byte[10+addressesCount*4 + 1 + toBytes.length];
         value[0] = 'v';
         value[1] = 'd';
         // The length excludes the three leading bytes (26 - 3 = 23 in the example) and is cast to
         // one byte, so it wraps once the array exceeds 258 bytes.
         value[2] = (byte)(value.length - 3);
         
         // Only the first four bytes of getAddress() are copied, which an IPv4 address fills
         // exactly.
         byte []addr = m_address.getAddress();
         value[3] = addr[0];
         value[4] = addr[1];
         value[5] = addr[2];
         value[6] = addr[3];
         
         value[7] = (byte)((m_port&0xFF00)>>8);
         value[8] = (byte)((m_port&0xFF));
         
         int i=9;
         // The cast keeps only the low eight bits of the count.
         value[i++] = (byte)(addressesCount);
         
         // The local list is null-checked in the loop condition and the remote list by the
         // surrounding if, so each null list writes nothing.
         for (int x=0; m_supportedCodecLocal != null && x<m_supportedCodecLocal.size(); x++) { 
            writeInt(((AudioCodec)m_supportedCodecLocal.get(x)).getCode(), value, i);
            i += 4;
         }
         if (m_supportedCodecRemote != null){
            for (int x=0; x<m_supportedCodecRemote.size(); x++) {
               writeInt(((VideoCodec)m_supportedCodecRemote.get(x)).getValue(), value, i);
               i += 4;
            }
         }
         value[i++] = m_service.toByte();
         System.arraycopy(toBytes, 0, value, i, toBytes.length);
         out.write(value);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public final String toString(){
      return super.toString() + " To:" + m_to+"@"+m_service.name();
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.VIDEO_DIAL;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
   
   private ArrayList m_supportedCodecLocal;
   private ArrayList m_supportedCodecRemote;
   private InetAddress m_address;
   private int m_port ;
   private String m_to;
   private ServiceId m_service;
}
