/*
 * Video-conference reject aimed at a user, carrying a reason string. writeTo calls only
 * UserTextMessage.writeTo, and the reason is held for getReason.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;

import java.io.IOException;
import java.io.OutputStream;

public final class VidconRejectMessage extends UserTextMessage {
   public VidconRejectMessage(UserId who, String reason){
      super(who);
      m_reason = reason;
   }
   
   public final String getReason(){
      return m_reason;
   }
   
   @Override
   public final void writeTo(OutputStream out) throws IOException {
      super.writeTo(out);
   }
   
   @Override
   public final MessageType getType(){
      return MessageType.VIDCON_REJECT;
   }
   
   private String m_reason;
}
