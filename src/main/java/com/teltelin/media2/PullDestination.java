package com.teltelin.media2;

/**
 * This class implements MediaListener. This class is a specialization of ForwardingSink	 
 */
public abstract class PullDestination extends ForwardingSink implements MediaListener
{	
	protected abstract Object produceItem();
	
	/**
	 * Pulls one item; a null from produceItem means there is nothing to forward.
	 */
	public void pollAndEmit() throws InterruptedException
	{
		Object produced = produceItem();
		if (produced != null)
		{
			forward(produced);
		}
		
	}
	
	/**
	 * The chain points this source at its first sink; produced items are forwarded there.
	 */
	@Override
	public void setSink(VideoDestination sink)
	{
		addDestination(sink);
	}
}
