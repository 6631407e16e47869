/*
 * Links destinations into one chain: each new sink is attached behind the current last sink, so
 * frames flow in add order, and every listener is pointed at the first sink. Removal works only
 * from the tail.
 */
package com.teltelin.media2;

import java.util.ArrayList;
import java.util.LinkedList;

public final class SinkChain implements VideoDestinationRegistry
{
   private LinkedList sinks = new LinkedList();
   private ArrayList handlers = new ArrayList();
   
   
   @Override
   public
   final synchronized void addDestination(VideoDestination sink)
   {
      if (!sinks.isEmpty())
      {
         VideoDestination last = (VideoDestination)sinks.getLast();
         last.addDestination(sink);
      }
      else
      {
         // For the first sink only, listeners take it as their sink; later sinks reach them
         // through the chain.
         for (int i=0;i<handlers.size(); i++)
         {
            MediaListener connecteable = (MediaListener)handlers.get(i);
            connecteable.setSink(sink);
         }        
      }

      sinks.addLast(sink);
   }

   @Override
   public
   final synchronized void addListener(MediaListener handler)
   {
      // Duplicate listeners are ignored, and a new one is pointed at the head at once if any sink
      // exists.
      if (!handlers.contains(handler))
      {
         handlers.add(handler);
         
         if (!sinks.isEmpty())
         {
            VideoDestination first = (VideoDestination)sinks.getFirst();
            handler.setSink(first);
         }
      }
   }
   
   @Override
   public
   final synchronized void removeDestination(VideoDestination sink)
   {
      if (!sinks.isEmpty())
      {
         VideoDestination last = (VideoDestination)sinks.getLast();
         // Any sink other than the current last stays in place; removing the only sink clears
         // every listener's sink.
         if (last.equals(sink))
         {
            last = (VideoDestination)sinks.getLast();
            sinks.removeLast();
         
            if (!sinks.isEmpty())
            {
               ((VideoDestination)sinks.getLast()).removeDestination(last);
            }
            else
            {
               for (int i=0;i<handlers.size(); i++)
               {
                  ((MediaListener)handlers.get(i)).setSink(null);
               }
            }
         }
      }
   }
}
