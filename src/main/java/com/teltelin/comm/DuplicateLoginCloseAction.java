/*
 * Dialog button for the duplicate-login popup: pressing it sets the exiting flag, then asks the
 * current activity to exit with its result.
 */
package com.teltelin.comm;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

/**
 * Dialog button that sets BaseTeltelinActivity.exiting before closing the current screen.
 */
final class DuplicateLoginCloseAction implements DialogButton
{
	private DuplicateLoginCallbacks manager;
	
	DuplicateLoginCloseAction(DuplicateLoginCallbacks manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onPressed()
	{
		// The flag is set first, so it already reads true while the current activity runs its
		// exit.
		BaseTeltelinActivity.exiting = true;
		Application.getInstance().getCurrentActivity().exitWithResult();
	}

	@Override
	public final int getLabel()
	{
		return R.string.duplicate_login_popup_close_button;
	}
}
