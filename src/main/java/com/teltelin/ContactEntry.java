/*
 * Plain holder of five public fields with no behavior of its own.
 */
package com.teltelin;

public final class ContactEntry
{
	public ServiceId serviceId;
	public AudioCodec group;
	public CallState buddy;
	public String name;
	public int status;
}
