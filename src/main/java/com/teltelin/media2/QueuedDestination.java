package com.teltelin.media2;

import com.teltelin.comm.PriorityWorkerThread;
import com.teltelin.logging.LogManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base class that appends forwarded items in a queue.
 * It can be used to decouple threads: queued items are dequeued by a worker thread
 * and forwarded to the other end of the forwarding sink.
 */
public class QueuedDestination extends ForwardingSink
{	
	protected volatile BlockingQueue queue = new LinkedBlockingQueue();
	/**
	 * Final so subclasses cannot route items through handle; items pass through write and
	 * dispatchNext instead.
	 */
	@Override
	protected final void  handle(Object data) { /* Must not be called */ }
	private PriorityWorkerThread worker = null;
	private int  priority = 0;
	private String queueName = "QueuedDestination";
	
	public QueuedDestination()
	{
		priority = 0;
	}
	
	@Override
	public void write(Object received)
	{
		// The queue is unbounded, so offer never rejects an item; trimming is left to subclasses.
		queue.offer(received);
	}

	public final void startWorker()
	{
		worker = new QueueWorkerThread(this);
		worker.setName(queueName+"-"+worker.getId());
		worker.setThreadPriority(priority);		
		worker.start();
	}
	
	public final void stopWorker()
	{
		if (worker != null)
		{
			try
			{
				int timeout = 1000;
				// Interrupts and waits until the worker ends, each round waiting 100 ms longer:
				// 1000, 1100, 1200 ms and so on.
				while (worker.isAlive())
				{
					LogManager.logger.debug("QueuedDestination:stop interrupting "+worker.getName());
					worker.interrupt();
					LogManager.logger.debug("QueuedDestination:stop joining "+worker.getName());
					worker.join(timeout);
					timeout += 100;
				}
			}
			catch (InterruptedException e)
			{
				LogManager.logger.error("Worker Thread failed to stop");
				e.printStackTrace();
			}
			worker = null;
		}
	}
		
	public final void resetQueue()
	{
		// Replaces the queue rather than clearing it; the field is volatile so other threads read
		// the new instance.
		queue = new LinkedBlockingQueue();
	}
	
	public final void setQueueName(String name)
	{
		this.queueName = name;
		if (worker != null)
		{
			worker.setName(queueName+"-"+worker.getId());
		}
	}	
	
	protected void dispatchNext() throws InterruptedException
	{
		// Blocks until an item arrives; interrupting the worker ends the wait with
		// InterruptedException, which stopWorker relies on.
		forward(queue.take());
	}

}
