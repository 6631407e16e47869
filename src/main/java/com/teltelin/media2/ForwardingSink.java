/*
 * Base sink that lets a subclass act on each frame and then passes the same frame to at most one
 * next destination; adding replaces it, and removing clears it only if it matches.
 */
package com.teltelin.media2;

public abstract class ForwardingSink implements VideoDestination
{
   private VideoDestination next;
   
   @Override
   public
   void write (Object frame)
   {
      handle(frame);
      forward(frame);
   }
   
   protected abstract
   void handle(Object message);
   
   @Override
   public
   final synchronized void addDestination(VideoDestination sink)
   {
      next = sink;
   }

   @Override
   public
   final synchronized void removeDestination(VideoDestination sink)
   {
      if (next == sink)
      {
         next = null;
      }
   }

   public
   void forward(Object message)
   {
      if (next != null)
      {
         next.write(message);
      }
   }
}
