/*
 * Message with no payload whose only behavior is reporting the type SERVICE_UPDATE_DONE.
 */
package com.teltelin.comm.message;

public final class ServiceUpdateDoneMessage extends Message {

   @Override
   public final MessageType getType() {
      return MessageType.SERVICE_UPDATE_DONE;
   }

}
