package com.teltelin.comm.message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bridges listener to provider: messages from onMessage come out of createMessage in arrival
 * order, blocking while empty.
 */
public final class MessageQueue implements MessageProvider,MessageListener {


   @Override
   public final void onMessage(Message message){
      // The queue is unbounded, so offer never waits.
      m_queue.offer(message);
   }

   @Override
   public final Message createMessage(){
      try {
         Message result = (Message)m_queue.take();
         return result;
      } catch (InterruptedException e1) {
         throw sneakyThrow(e1);
      }
   }
   
   public final void clear(){
      // Empties the queue in place, so consumers blocked in take keep waiting on the same queue.
      m_queue.clear();
   }

   // rethrows the exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
      throw (T) e;
   }

   private volatile BlockingQueue m_queue = new LinkedBlockingQueue<Message>(); 

   
}
