/*
 * Describes a friend request prompt as a DialogView: the title comes from a string resource, the
 * text formats the factory's key into a template, and Yes and No options are the buttons, with no
 * neutral one. show and dismiss do nothing, and isShown always reports false.
 */
package com.teltelin.ui;

import android.app.Activity;

import com.teltelin.DialogButton;
import com.teltelin.DialogView;
import com.teltelin.playgrounds.R;

final class FriendRequestNotification implements DialogView {

	final TeltelinUiFactory factory;
    private Activity activity;

	FriendRequestNotification(TeltelinUiFactory factory, Activity activity) {
		this.factory = factory;
		this.activity = activity;
	}

    @Override
    public final void show() {

    }

    @Override
    public final void dismiss() {
        
    }

    @Override
    public final boolean isShown() {
        return false;
    }

    @Override
    public final String getTitle() {
        return activity.getResources().getString(R.string.notification_friend_request_title);
    }

    @Override
    public final DialogButton getPositiveButton() {
        // Each call builds a new option object tied to this notification.
        return new YesOption(this);
    }

    @Override
    public final DialogButton getNeutralButton() {
        return null;
    }

    @Override
    public final DialogButton getNegativeButton() {
        return new NoOption(this);
    }

    @Override
    public final String getText() {
        String buddyNameString = String.format(activity.getResources().getString(R.string.dialog_autorize_buddy_text), factory.key);
        return buddyNameString;
    }
}
