/*
 * Supplies no toast, and as its dialog an UnsubscribeFailedAction built around this provider,
 * which holds the service entry in a package-visible field.
 */
package com.teltelin;

import android.app.Activity;
import android.widget.Toast;

final class ToastDialogProvider implements ActivityPopupFactory {

    final ServiceEntry service;
    private ServiceUpdateHandler manager;

    ToastDialogProvider(final ServiceUpdateHandler manager, final ServiceEntry service) {
        this.manager = manager;
        this.service = service;
    }

    public final Toast createToast(final Activity activity) {
        return null;
    }

    public final DialogView createDialog(final Activity activity) {
        return new UnsubscribeFailedAction(this);
    }
}
