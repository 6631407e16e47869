package com.teltelin.comm.message;

import com.teltelin.UserId;

/**
 * Join message that adds a join URL to the vidcon URL kept by the parent.
 */
public final class VidconJoinNewMessage extends VidconJoinMessage {
   public VidconJoinNewMessage(UserId sender, String vidcon_url, String join_url){
      super(sender, vidcon_url);
      m_join_url = join_url;
   }
   
   public final String getJoinUrl(){
      return m_join_url;
   }

   /**
    * The session id of a room invite is the room id in decimal, zero-padded to 40 characters.
    */
   public final String getRoomId(){
      return getText();
   }

   /**
    * The text after the session id names the room.
    */
   public final String getRoomName(){
      return m_join_url;
   }
   
   @Override
   public final MessageType getType(){
      return MessageType.VIDCON_JOIN_NEW;
   }
   
   private String m_join_url;
}
