/*
 * Applies the result of a buddy lookup on the add-user screen. The input field and button are
 * disabled first. If any buddy was found, a contact event is sent for the first id only and the
 * screen closes. If none was found and the typed name is not 1 to 15 digits, a not-found toast
 * shows and the views are enabled again. A numeric name instead opens an OK/Cancel dialog that
 * offers an SMS invitation. In that case the views stay disabled, and only the dialog's listeners
 * can act next.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.util.ArrayList;

final class BuddyLookupRunnable implements Runnable {
	final AddUserResultCallback owner;
	private ArrayList buddies;

	BuddyLookupRunnable(AddUserResultCallback results, ArrayList arraylist) {
		owner = results;
		buddies = arraylist;
	}

	public final void run() {
		UiHelper.setViewsEnabled(false, new View[] { owner.activity.userInput, owner.view });
		if (buddies.size() > 0) {
			String buddyId = (String) buddies.get(0);
			CommHandler commHandler = CommHandler.getInstance();
			commHandler.sendContactEvent(buddyId);
			owner.activity.finish();
		} else if (!owner.activity.userName.matches("^\\d{1,15}$")) {
			Toast.makeText(owner.activity, R.string.buddy_not_found, Toast.LENGTH_SHORT).show();
			UiHelper.setViewsEnabled(true, new View[] { owner.activity.userInput, owner.view });
		} else {
			LogManager.logger.debug("prompt for sms invitation");
			Application application = Application.getInstance();
			Context context = application.getAppContext();
			Resources resources = context.getResources();

			AlertDialog alertdialog = (new android.app.AlertDialog.Builder(owner.activity)).create();
			alertdialog.setMessage(resources.getString(R.string.buddy_not_found_sms));
			alertdialog.setButton("OK", new InviteSmsSentListener(this));
			alertdialog.setButton2("Cancel", new InviteDialogCancelListener(this, alertdialog));
			alertdialog.show();
		}
	}
}
