/*
 * Message with no payload whose only behavior is reporting the type SEARCH_ENDED.
 */
package com.teltelin.comm.message;

public final class SearchEndedMessage extends Message {
   public SearchEndedMessage(){
   }
   
   @Override
   public final MessageType getType() {
      return MessageType.SEARCH_ENDED;
   }
}
