/*
 * Runnable that calls onEvent on the activity of the owning CallStateListener when run.
 */
package com.teltelin.ui;

final class RefreshRunnable2 implements Runnable {

	private CallStateListener owner;
	
	RefreshRunnable2(CallStateListener owner) {
		this.owner = owner;
	}
	
	 @Override
	 public final void run() {
	        owner.activity.onEvent();
	 }
	
}
