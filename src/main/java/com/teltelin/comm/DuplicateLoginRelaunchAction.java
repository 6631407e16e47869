/*
 * Dialog button for the duplicate-login popup that starts the login again through the application,
 * with both arguments null, when pressed.
 */
package com.teltelin.comm;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.playgrounds.R;

final class DuplicateLoginRelaunchAction implements DialogButton
{
	private DuplicateLoginCallbacks manager;
	
	DuplicateLoginRelaunchAction(DuplicateLoginCallbacks manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void onPressed()
	{
		Application.getInstance().startLogin(null, null);
	}

	@Override
	public final int getLabel()
	{
		return R.string.duplicate_login_popup_relaunch_button;
	}
}
