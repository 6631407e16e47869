/*
 * Holds the most recent message delivered, and a later one overwrites it. onMessage stores the
 * message and calls notifyAll while holding the object returned by getLock, so waiters should
 * synchronize on that lock, check getResponse and wait.
 */
package com.teltelin.comm.message;

public final class ResponseWaiter implements MessageListener{
   
   @Override
   public final void onMessage(Message message) {
      synchronized (m_lock) {
         m_response = message;
         m_lock.notifyAll();
      }
   }

   public final Object  getLock(){
      return m_lock;
   }
   
   public final Message getResponse(){
      return m_response;
   }

   private Object  m_lock = new Object();
   private Message m_response=null;
}
