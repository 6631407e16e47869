/*
 * Parses a received service update into a ServiceEntry. Byte 2 is the service id, byte 3 is a
 * status, and the bytes from index 4 onward are the service name, decoded with the default
 * charset. Bytes 0 and 1 are not read.
 */
package com.teltelin.comm.message;

import com.teltelin.RegistrationState;
import com.teltelin.ServiceEntry;

public final class ServiceUpdateMessage extends Message {
   public ServiceUpdateMessage(byte[] bytes){
      super();
      int length = bytes.length - 4;
      String path = new String(bytes, 4 ,length);
      byte serviceId = bytes[2];
      
      // Subtracting 1 means only a raw status of 2 yields SUBSCRIBED; a raw 1, 0 or any other
      // value gives NOT_SUBSCRIBED.
      int status = bytes[3]-1;
      boolean isOn = (status == 1);  //1 is on    
      m_service = new ServiceEntry(serviceId, path, isOn ? RegistrationState.SUBSCRIBED : RegistrationState.NOT_SUBSCRIBED);
   }
   
   @Override
   public final String toString(){
      return super.toString() + " Id=" + m_service.getServiceId() + " Name=" + m_service.getName() + " State=" + m_service.getState();
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.SERVICE_UPDATE;
   }
   
   public final ServiceEntry getService(){
      return m_service;
   }
   
   private ServiceEntry m_service;
}
