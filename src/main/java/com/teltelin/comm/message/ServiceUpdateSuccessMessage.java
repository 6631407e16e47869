/*
 * Parses a service update result. Byte 3 is the service id, byte 4 is a ListOperation code and
 * byte 5 is a success flag stored minus one, so a raw 1 reads as 0 and a raw 2 as 1. Bytes 0 to 2
 * are not read. toString maps the id back through ServiceId.fromCode.
 */
package com.teltelin.comm.message;

import com.teltelin.ServiceId;

public final class ServiceUpdateSuccessMessage extends Message {
   public ServiceUpdateSuccessMessage(byte[] bytes){
      super();
      m_service_id = bytes[3];
      m_command = ListOperation.fromCode(bytes[4]);
      m_success = (byte)(bytes[5]-1);  
   }
   
   @Override
   public final String toString(){
      return super.toString() + " Id=" + ServiceId.fromCode(m_service_id) + " " + m_command.toString() + " SUCCESS=" + m_success;
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.SERVICE_UPDATE_SUCCESS;
   }
   
   public final byte getServiceId(){
      return m_service_id;
   }
   
   public final ListOperation getCommand(){
      return m_command;
   }
   
   public final byte getSuccess(){
      return m_success;
   }
   
   private byte    m_service_id;
   private ListOperation m_command;
   private byte    m_success;
}
