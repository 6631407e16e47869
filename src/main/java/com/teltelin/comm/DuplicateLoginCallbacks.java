/*
 * Supplies the content of the duplicate-login dialog as a DialogView. Its text comes from a string
 * resource, and its two buttons are close and relaunch actions built around this object. It has no
 * title or neutral button, and show and dismiss do nothing, so displaying it is left to whoever
 * reads these values.
 */
package com.teltelin.comm;

import android.content.res.Resources;

import com.teltelin.DialogButton;
import com.teltelin.DialogView;
import com.teltelin.playgrounds.R;

/**
 * Callbacks for the duplicate login popup.
 */
final class DuplicateLoginCallbacks implements DialogView
{
    private ConnectionUiFactory owner;
    private Resources resources;

    DuplicateLoginCallbacks(ConnectionUiFactory owner, Resources resources)
    {
        this.owner = owner;
        this.resources = resources;
    }

    // ---------------------------------------------------------------
    // implementation of DialogView
    // ---------------------------------------------------------------

    public final boolean isShown()
    {
        // Always reports not shown, since show() keeps no state.
        return false;
    }

    public final String getTitle()
    {
        return null;
    }

    public final String getText()
    {
        return resources.getString(R.string.duplicate_login_popup);
    }

    public final void show()
    {
    }

    public final void dismiss()
    {
    }

    public final DialogButton getNeutralButton()
    {
        return null;
    }

    public final DialogButton getPositiveButton()
    {
        // A new action object is created on each call.
        return new DuplicateLoginCloseAction(this);
    }

    public final DialogButton getNegativeButton()
    {
        return new DuplicateLoginRelaunchAction(this);
    }
}
