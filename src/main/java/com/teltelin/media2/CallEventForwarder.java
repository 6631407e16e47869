package com.teltelin.media2;

/**
 * Passes size changes on to the engine's video codec, if there is one.
 */
final class CallEventForwarder implements SizeListener
{
	private MediaEngine onResolutionChanged;

	CallEventForwarder(MediaEngine engine)
	{
		this.onResolutionChanged = engine;
	}

	@Override
	public final void onSizeChanged(int width, int height)
	{
		// The codec is looked up on every change, so one set after construction is still reached;
		// without one the change is dropped.
		if(onResolutionChanged.videoCodec != null )
		{
			onResolutionChanged.videoCodec.setResolution(width, height);
		}
	}
	
}
