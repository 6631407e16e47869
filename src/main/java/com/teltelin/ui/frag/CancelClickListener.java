/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button was pressed.
 */
package com.teltelin.ui.frag;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(final BuddyListFragment buddyListFragment) {
		fragment = buddyListFragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
	}

	private BuddyListFragment fragment;
}
