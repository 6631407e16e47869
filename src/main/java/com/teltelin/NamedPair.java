/*
 * Holds a name and two objects, fixed at construction in private fields.
 */
package com.teltelin;

public final class NamedPair
{
	private String name;
	private Object first;
	private Object second;

	public NamedPair(String name, Object first, Object second)
	{
		this.name = name;
		this.first = first;
		this.second = second;
	}	    
}
