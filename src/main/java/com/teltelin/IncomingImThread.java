/*
 * Thread that runs the given runnable and reports a fixed name from toString.
 */
package com.teltelin;

final class IncomingImThread extends Thread {
	private IMManager manager;
	
	IncomingImThread(IMManager manager, Runnable runnable) {
		super(runnable);
		this.manager = manager;
	}
	
	@Override
	public final String toString() {
		return "IncomingIM Thread";
	}
}
