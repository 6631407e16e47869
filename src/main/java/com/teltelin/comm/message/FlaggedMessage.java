/*
 * Base for messages that carry a channel number and a bit-packed flag byte; subclasses pass the
 * channel to the constructor and call parseFlags with that byte's offset, and until then every
 * flag reads false.
 */
package com.teltelin.comm.message;

public abstract class FlaggedMessage extends Message
{

	private int channel;
	private boolean flagOne, flagTwo, flagThree, flagFour, flagSixtyFour;
	
	public FlaggedMessage(int channel)
	{
		this.channel = channel;
	}
	
	public final int getChannel()
	{
		return channel;
	}
	
	public final boolean isFarEndRinging()
	{
		return flagOne;
	}
	
	public final boolean isFarEndAllowed()
	{
		return flagTwo;
	}

	public final boolean isFarEndAudio()
	{
		return flagThree;
	}

	public final boolean isFarEndVideo()
	{
		return flagFour;
	}
	
	public final boolean isFlagSixtyFour()
	{
		return flagSixtyFour;
	}
	
	protected final void parseFlags(byte[] data, int startIndex)
	{
		// Only bits 0 to 3 and bit 6 are read; for a byte of 0x45, flagOne, flagThree and
		// flagSixtyFour are set.
		flagOne = (data[startIndex] & 1) != 0;
		flagTwo = (data[startIndex] & 2) != 0;
		flagThree = (data[startIndex] & 4) != 0;
		flagFour = (data[startIndex] & 8) != 0;
		flagSixtyFour = (data[startIndex] & 0x40) != 0;
	}
}
