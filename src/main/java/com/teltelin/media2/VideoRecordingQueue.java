/*
 * Caps the frame backlog: when more than four items wait, the two at the head are dropped before
 * the new frame is added, so a queue of 5 drops to 3 and then holds 4.
 */
package com.teltelin.media2;

import com.teltelin.logging.LogManager;

public final class VideoRecordingQueue extends QueuedDestination
{
	@Override
	public final void write(Object e)
	{
		MediaData data = (MediaData)e;
		
		if(queue.size() > 4)
		{
			LogManager.logger.info("VideoRecordingQueue: queue size = " + queue.size());
			queue.poll();
			queue.poll();
		}
		
		super.write(data);
	}
}
