/*
 * Serializes a service list operation for a caller service id into a 'C'-prefixed frame. REMOVE
 * writes only its opcode and the service id, while NEWADD and VALIDATE also write the username and
 * password. The constructor turns the credentials into bytes with the platform default charset and
 * keeps null as null, so NEWADD and VALIDATE need both to be non-null. Any other command is logged
 * as a warning after only the 'C' byte has been written.
 */
package com.teltelin.comm.message;

import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.io.OutputStream;

public final class ClientServiceUpdateMessage extends Message {
   public ClientServiceUpdateMessage(ServiceId id, ListOperation command, String username, String password){
      super();
      m_caller = id;
      m_command = command;
      m_username = (username != null) ? username.getBytes() : null;
      m_password = (password != null) ? password.getBytes() : null;
   }
   
   @Override
   public final void writeTo(OutputStream out) {
      try {
         out.write('C');
         if(m_command == ListOperation.REMOVE){
            byte value[] = new byte[4];
            // The length field counts the two bytes that follow: the opcode and the service id.
            writeInt(2, value, 0);

            //opcode(1), sid(1)
            out.write(value);
            out.write(ListOperation.REMOVE.getCode());
            out.write(m_caller.toByte());
         }
         else if(m_command == ListOperation.NEWADD){
            // The length covers opcode, sid, the two one-byte length prefixes and both strings;
            // user "ann" with password "pw" gives 3 + 2 + 4 = 9.
            int len = m_username.length + m_password.length + 4;
            
            byte value[] = new byte[4];
            writeInt(len, value, 0);
            
            //length(4), opcode(1), sid(1), username.length(1), username, pw.length(1), pw
            out.write(value);
            out.write(ListOperation.NEWADD.getCode());
            out.write(m_caller.toByte());
            // OutputStream.write(int) emits only the low eight bits, so a length prefix for a
            // string over 255 bytes wraps around while the full string is still written.
            out.write(m_username.length);
            out.write(m_username);
            out.write(m_password.length);
            out.write(m_password);
         }
         else if(m_command == ListOperation.VALIDATE){
            // There are no length prefixes here, only a ':' separator, so the length is opcode +
            // sid + ':' + both strings; "ann" and "pw" give 3 + 2 + 3 = 8.
            int len = m_username.length + m_password.length + 3;
            
            byte value[] = new byte[4];
            writeInt(len, value, 0);

            //length(4), opcode(1), sid(1), username ':' pw
            out.write(value);
            out.write(ListOperation.VALIDATE.getCode());
            out.write(m_caller.toByte());
            out.write(m_username);
            out.write(':');
            out.write(m_password);
         }
         else{
            LogManager.logger.warn("Services message does not support command type:" + m_command);
         }
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }
   
   @Override
   public final String toString() {
      return super.toString() + " " + m_command.toString() + " " + m_caller.toString() + " " + (m_username != null ? new String(m_username) : null) + " " + m_password;
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.CLIENT_SERVICE_UPDATE;
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }
   
   private ServiceId m_caller;
   private ListOperation m_command;
   private byte[] m_username;
   private byte[] m_password;
}
