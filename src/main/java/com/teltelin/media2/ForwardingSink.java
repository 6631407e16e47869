package com.teltelin.media2;

public abstract class ForwardingSink implements Sink
{
   private Sink next;
   
   @Override
   public
   void enqueue (Object frame)
   {
      // handle() sees each frame before the next sink does.
      handle(frame);
      forward(frame);
   }
   
   protected abstract
   void handle(Object message);
   
   @Override
   public
   final synchronized void setNext(Sink sink)
   {
      next = sink;
   }

   @Override
   public
   final synchronized void removeNext(Sink sink)
   {
      // Only the current successor is cleared, so removing a stale sink leaves a newer link
      // intact.
      if (next == sink)
      {
         next = null;
      }
   }

   public
   final void forward(Object message)
   {
      if (next != null)
      {
         next.enqueue(message);
      }
   }
}
