/*
 * Popup factory that supplies no toast and a DuplicateLoginCallbacks dialog built from the
 * application resources; it is created with the DuplicateLoginKeeper it belongs to.
 */
package com.teltelin.comm;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.ActivityPopupFactory;
import com.teltelin.DialogView;

final class ConnectionUiFactory implements ActivityPopupFactory
{

    private DuplicateLoginKeeper owner;

    ConnectionUiFactory(DuplicateLoginKeeper duplicateLoginKeeper)
    {
        owner = duplicateLoginKeeper;
    }

    @Override
    public Toast createToast(Activity activity)
    {
        // Returns null, so this factory offers only a dialog.
        return null;
    }

    @Override
    public DialogView createDialog(Activity activity)
    {
        // Resources come from the application context and the activity argument is ignored, so the
        // dialog does not depend on which activity asks.
        Resources res = Application.getInstance().getAppContext().getResources();

        return new DuplicateLoginCallbacks(this, res);
    }

}
