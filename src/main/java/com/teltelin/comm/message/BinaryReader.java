/*
 * Base for readers that decode one InputStream through a DataInputStream their subclasses read
 * from.
 */
package com.teltelin.comm.message;

import java.io.DataInputStream;
import java.io.InputStream;

public abstract class BinaryReader
{
	protected DataInputStream input;
	
	public BinaryReader(InputStream istream)
	{
		this.input = new DataInputStream(istream);
	}

}
