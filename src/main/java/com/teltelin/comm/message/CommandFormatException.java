/*
 * Checked exception raised when incoming bytes do not match an expected command layout.
 */
package com.teltelin.comm.message;

public final class CommandFormatException
	extends Exception
{

	public CommandFormatException ()
	{
		super();
	}
	
	public CommandFormatException (String message)
	{
		super(message);
	}
	
}
