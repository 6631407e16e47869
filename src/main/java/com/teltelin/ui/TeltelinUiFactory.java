/*
 * Popup factory tied to one user and key. It supplies no toast, and its dialog is a friend-request
 * notification built from this factory and the given activity.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.widget.Toast;

import com.teltelin.ActivityPopupFactory;
import com.teltelin.DialogView;
import com.teltelin.UserId;

public final class TeltelinUiFactory implements ActivityPopupFactory
{
	UserId userId;
	String key;
	/**
	 * Keeps userId and key as given, so the notifications this factory creates can read them
	 * through the factory reference.
	 */
	public TeltelinUiFactory(UserId userId, String key)
	{
		this.userId=userId;
		this.key = key;
	}
	@Override
	public final Toast createToast(Activity a)
	{
		return null;
	}
	@Override
	public final DialogView createDialog(Activity a)
	{
		return new FriendRequestNotification(this, a);
	}
}
