package com.teltelin.media2;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VidconRejectMessage;

final class BridgeListener implements MessageListener
{
   final GroupVideoCall owner;
   
   BridgeListener(GroupVideoCall sessionFacade)
   {
      owner = sessionFacade;
   }

   public
   final void onMessage(Message message)
   {
      // The dispatcher must deliver only VidconRejectMessage here. Its reason goes to
      // owner.handlerThread in an OfferMessageTask instead of being handled inline.
      VidconRejectMessage reply = (VidconRejectMessage)message;
      OfferMessageTask task = new OfferMessageTask(this, reply.getReason());
      owner.handlerThread.post(task);      
   }
}
