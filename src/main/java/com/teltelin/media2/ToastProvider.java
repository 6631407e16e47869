/*
 * Popup factory that shows the reset-call task's payload as a long toast and offers no dialog; the
 * payload must be a String, or the cast throws ClassCastException.
 */
package com.teltelin.media2;

import android.app.Activity;
import android.widget.Toast;

import com.teltelin.ActivityPopupFactory;
import com.teltelin.DialogView;

final class ToastProvider implements ActivityPopupFactory {
	
	private ResetCallTask message;
	
	ToastProvider(final ResetCallTask message) {
		super();
		this.message = message;
	}
	
	@Override
	public final Toast createToast(final Activity activity) {
		return Toast.makeText(activity, (String) this.message.payload, Toast.LENGTH_LONG);
	}
	
	@Override
	public final DialogView createDialog(final Activity activity) {
		return null;
	}
}
