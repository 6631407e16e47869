/*
 * Audio sink stage that passes each item, cast to MediaData, to the configurator's processCapture.
 */
package com.teltelin.media2;

final class InputForwarder extends ForwardingSink
{
	private AudioConfig configurator;
	
	InputForwarder(AudioConfig configurator_)
	{
		super();
		this.configurator = configurator_;
	}
	
	@Override
	protected final void handle(Object data_)
	{
		MediaData data = (MediaData)data_;
		this.configurator.audioProcessor.processCapture(data);
	}

}
