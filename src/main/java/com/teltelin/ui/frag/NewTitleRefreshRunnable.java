/*
 * Runnable that calls updateCredit on the given NewTitleFragment when run.
 */
package com.teltelin.ui.frag;

final class NewTitleRefreshRunnable implements Runnable {

	private NewTitleFragment fragment;

	NewTitleRefreshRunnable(NewTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.updateCredit();
	}
}
