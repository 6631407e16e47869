/*
 * Holds a contact auto-subscription notice. The contact's UserId is built from the received bytes
 * starting at offset 0, and toString appends that contact to the base text.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;

public final class ContactAutoSubscriptionMessage extends Message {
   public ContactAutoSubscriptionMessage(byte[] bytes){
      super();
      m_contact = new UserId(bytes,0);
   }
   
   @Override
   public final String toString(){
      return super.toString() + " " + m_contact.toString();
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.CONTACT_AUTO_SUBSCRIPTION;
   }
   
   public final UserId getContact(){
      return m_contact;
   }
   private UserId m_contact;
}
