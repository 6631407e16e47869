/*
 * Describes a confirmation dialog with a title and up to two buttons, optionally tied to a
 * DialogInterface. It never supplies a toast. createDialog wraps the request in a DialogAdapter,
 * and DialogsManager.showRequest shows that adapter through the activity's custom dialog support.
 */
package com.teltelin;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

public final class ConfirmationRequest implements ActivityPopupFactory {

    String title;
    DialogButton positiveButton = null;
    DialogButton negativeButton = null;
	DialogInterface dialog = null;

    public ConfirmationRequest(String title) {
        // A title-only request gets an OkButton2 as its positive button and no negative button.
        this(title, new OkButton2(), null);
    }

    public ConfirmationRequest(String question, DialogButton positive) {
        this(question, positive, null);
    }

    public ConfirmationRequest(String question, DialogButton positive,
            DialogButton negative) {
        this.title = question;
        positiveButton = positive;
        negativeButton = negative;
    }

    public ConfirmationRequest(String question, DialogButton positive,
    		DialogButton negative, DialogInterface dialog) {
    	this(question, positive, negative);
    	this.dialog = dialog;
    }
    
    public final Toast createToast(Activity activity) {
        // Always null, because showRequest looks at the dialog first and only asks for a toast
        // when there is no dialog.
        return null;
    }

    public final DialogView createDialog(Activity activity) {
        return new DialogAdapter(this);
    }

}
