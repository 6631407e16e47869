/*
 * Holds two mutable static switches, debug and test mode, both false by default.
 */
package com.teltelin;

public class Configuration 
{
	public static boolean debugEnabled = false;
	public static boolean testMode = false;
}
