package com.teltelin.media2;

/**
 * Closes the engine's audio playback when handled.
 */
final class PrimaryStopTask extends ForwardingSink
{
	private MediaEngine owner;

	PrimaryStopTask(MediaEngine owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	protected final void handle(Object data)
	{
		// The data is ignored; any handled item closes playback.
		owner.audioPlayback.recordTick();
	}

}
