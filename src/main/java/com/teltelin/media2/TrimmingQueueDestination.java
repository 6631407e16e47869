package com.teltelin.media2;

/**
 * Queue destination that clears the queue once it holds more than 15 items
 * and marks the enqueued item once it holds more than 5.
 */
public final class TrimmingQueueDestination extends QueuedDestination 
{
	
	@Override
	public final void write(Object data_)
	{
		MediaData data = (MediaData)data_;
		int queueSize = queue.size();
		
		// Above 15 items the backlog is dropped and the new item is still queued, leaving one
		// item.
		if (queueSize > 15)
		{  
			queue.clear();
		}
		else 
		{
			// With 6 to 15 queued items the new item is marked as the last chunk.
			if (queueSize > 5)  
				data.markLastChunk();
		}
		
		super.write(data);
		
	}
	
	@Override
	protected final void dispatchNext() throws InterruptedException
	{		
		super.dispatchNext();
	}
	
}
