package com.teltelin.media2;

/**
 * Closes the engine's audio capture when handled.
 */
final class SecondaryStopTask extends ForwardingSink
{
private MediaEngine owner;

	SecondaryStopTask(MediaEngine owner)
	{
		super();
		this.owner = owner;
	}

@Override
protected final void handle(Object data){
	// The data is ignored; any handled item closes capture.
	owner.audioCapture.recordTick();
}
	
}
