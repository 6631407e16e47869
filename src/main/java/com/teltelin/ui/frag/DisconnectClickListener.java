/*
 * On confirmation, removes the buddy selected in the buddy list fragment. It first has the
 * application event bus read events through a SessionEventMatcher tied to that buddy, then asks
 * CommHandler to remove the buddy.
 */
package com.teltelin.ui.frag;

import android.content.DialogInterface;

import com.teltelin.Application;
import com.teltelin.comm.protocol.CommHandler;

final class DisconnectClickListener implements DialogInterface.OnClickListener{
	DisconnectClickListener(final BuddyListFragment buddyListFragment) {
		fragment = buddyListFragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	
		Application.getInstance().getEventBus().readEvents(new SessionEventMatcher(this));
		
		CommHandler.getInstance().removeBuddy(fragment.selectedBuddy);
	}
	
	final BuddyListFragment fragment;
}
