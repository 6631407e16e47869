/*
 * Wraps a client hello payload; getPayload returns the very array passed to the constructor,
 * without copying.
 */
package com.teltelin.comm.message;

public final class ClientHelloMessage extends Message {
   public ClientHelloMessage(byte[] payload){
      m_payload = payload;
   }
   
   public final byte[] getPayload(){
      return m_payload;
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.CLIENT_HELLO;
   }
   private byte[] m_payload;
}
